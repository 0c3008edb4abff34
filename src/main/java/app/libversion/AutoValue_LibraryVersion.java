/*
 * Immutable value holding a library name and a version, both required non-null at construction;
 * equality and hashing use both fields, and any LibraryVersion with equal getter results counts as
 * equal.
 */
package app.libversion;

import javax.annotation.Nonnull;

public final class AutoValue_LibraryVersion extends LibraryVersion {

  public final String libraryName;

  public final String version;

  public AutoValue_LibraryVersion(
      String libraryName,
      String version) {
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.libraryName = libraryName;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the getters, so another LibraryVersion subclass can equal this one.
    if (o instanceof LibraryVersion) {
      LibraryVersion that = (LibraryVersion) o;
      return (this.libraryName.equals(that.getLibraryName()))
           && (this.version.equals(that.getVersion()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash multiplies by 1000003 and XORs in each field's hash, so swapping name and version
    // usually changes the result.
    int h = 1;
    h *= 1000003;
    h ^= libraryName.hashCode();
    h *= 1000003;
    h ^= version.hashCode();
    return h;
  }

  @Override
  @Nonnull
  public String getLibraryName() {
    return libraryName;
  }

  @Override
  @Nonnull
  public String getVersion() {
    return version;
  }

  @Override
  public String toString() {
    return "LibraryVersion{"
        + "libraryName=" + libraryName + ", "
        + "version=" + version
        + "}";
  }

}
