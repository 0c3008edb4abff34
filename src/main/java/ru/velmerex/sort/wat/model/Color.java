/*
 * One colored segment: an id, a color code and a changeable mask flag, with the code mapped to a
 * color resource for drawing.
 */
package ru.velmerex.sort.wat.model;

import ru.velmerex.sort.R;

public final class Color {
    /**
     * id and code are fixed at construction; only the mask flag can change later.
     */
    private final int id;
    private final int code;
    private boolean isMasked;

    public Color(final int id, final int code, final boolean isMasked) {
        this.id = id;
        this.code = code;
        this.isMasked = isMasked;
    }

    public final int getCode() {
        return this.code;
    }

    /**
     * Returns an Android color resource id, not a color value, so callers resolve it through
     * Resources, as ColorsView does. Codes 0 to 16 each map to their own resource; any other code,
     * such as 17 or a negative one, gets the lime resource.
     */
    public final int getColorByColorCode() {
        switch (this.code) {
            case 0:
                return R.color.red_color;
            case 1:
                return R.color.blue_color;
            case 2:
                return R.color.cyan_color;
            case 3:
                return R.color.green_color;
            case 4:
                return R.color.magenta_color;
            case 5:
                return R.color.yellow_color;
            case 6:
                return R.color.teal_color;
            case 7:
                return R.color.orange_color;
            case 8:
                return R.color.mint_color;
            case 9:
                return R.color.purple_color;
            case 10:
                return R.color.grey_color;
            case 11:
                return R.color.pink_color;
            case 12:
                return R.color.brown_color;
            case 13:
                return R.color.navyblue_color;
            case 14:
                return R.color.maroon_color;
            case 15:
                return R.color.olive_color;
            case 16:
                return R.color.apricot_color;
            default:
                return R.color.lime_color;
        }
    }

    public final int getId() {
        return this.id;
    }

    public final boolean isMasked() {
        return this.isMasked;
    }

    public final void setMasked(final boolean value) {
        this.isMasked = value;
    }
}
