/*
 * Changeable record for one entry in a list of other games: id, title and description with second
 * variants, call-to-action text, package name and URL. Strings start null and id starts at 0 until
 * set, and no field is checked or derived from another.
 */
package ru.velmerex.sort.wat.model;

public final class MoreGameHolder {
    private String cta;
    private String desc;
    /**
     * descV2 and titleV2 are separate from desc and title; nothing here falls back from one to the
     * other.
     */
    private String descV2;
    private int id;
    private String packageName;
    private String title;
    private String titleV2;
    private String url;

    public final String getCta() {
        return this.cta;
    }

    public final String getDesc() {
        return this.desc;
    }

    public final String getDescV2() {
        return this.descV2;
    }

    public final int getId() {
        return this.id;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getTitleV2() {
        return this.titleV2;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setCta(final String value) {
        this.cta = value;
    }

    public final void setDesc(final String value) {
        this.desc = value;
    }

    public final void setDescV2(final String value) {
        this.descV2 = value;
    }

    public final void setId(final int value) {
        this.id = value;
    }

    public final void setPackageName(final String value) {
        this.packageName = value;
    }

    public final void setTitle(final String value) {
        this.title = value;
    }

    public final void setTitleV2(final String value) {
        this.titleV2 = value;
    }

    public final void setUrl(final String value) {
        this.url = value;
    }
}
