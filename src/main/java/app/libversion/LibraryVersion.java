/*
 * Abstract value type for a library name and version; of creates the concrete instance, which
 * rejects null fields.
 */
package app.libversion;

import com.google.auto.value.AutoValue;

import javax.annotation.Nonnull;

@AutoValue
public abstract class LibraryVersion {

  @Nonnull
  public abstract String getLibraryName();

  @Nonnull
  public abstract String getVersion();

  public static LibraryVersion of(String libraryName, String version) {
    return new AutoValue_LibraryVersion(libraryName, version);
  }
}
