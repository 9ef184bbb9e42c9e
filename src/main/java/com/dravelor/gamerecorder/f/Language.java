/*
 * Holds one language option as four strings with value semantics: two instances are equal, hash
 * alike and print alike exactly when all four fields match. Three arguments are null-checked at
 * construction and the second name may be null. A second constructor lets callers omit the
 * country, which then becomes an empty string.
 */
package com.dravelor.gamerecorder.f;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Language {
    /**
     * Set from cn, which the constructor rejects when null.
     */
    private final String nativeName;

    @Nullable
    private final String englishName;

    @NotNull
    private final String languageCode;

    @NotNull
    private final String countryCode;

    public Language(@NotNull String cn, @Nullable String name, @NotNull String language, @NotNull String country) {
        // Each check throws at once on a null argument and names it; name is left unchecked
        // because it may be null.
        Intrinsics.checkParameterIsNotNull(cn, "cn");
        Intrinsics.checkParameterIsNotNull(language, "language");
        Intrinsics.checkParameterIsNotNull(country, "country");
        this.nativeName = cn;
        this.englishName = name;
        this.languageCode = language;
        this.countryCode = country;
    }

    @NotNull
    public final String getCountryCode() {
        return this.countryCode;
    }

    @NotNull
    public final String getLanguageCode() {
        return this.languageCode;
    }

    @Nullable
    public final String getEnglishName() {
        return this.englishName;
    }

    // Bit 8 of defaults means the country argument was omitted and falls back to "".
    public Language(@NotNull String cn, @Nullable String name, @NotNull String language, String country, int defaults, DefaultConstructorMarker marker) {
        // For example, the registry passes country null with defaults 8: 8 & 8 is nonzero, so ""
        // is forwarded and the null check on country passes.
        this(cn, name, language, (defaults & 8) != 0 ? "" : country);
    }

    public boolean equals(@Nullable Object other) {
        // The same reference is equal without comparing any field.
        if (this != other) {
            if (other instanceof Language) {
                Language that = (Language) other;
                // areEqual treats two nulls as equal, which matters for the nullable second name.
                if (Intrinsics.areEqual(this.nativeName, that.nativeName) && Intrinsics.areEqual(this.englishName, that.englishName)
                        && Intrinsics.areEqual(this.languageCode, that.languageCode) && Intrinsics.areEqual(this.countryCode, that.countryCode)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String name = this.nativeName;
        // Combines as ((h1*31 + h2)*31 + h3)*31 + h4 with null counted as 0, so objects that
        // equals calls equal always get equal hashes.
        int result = (name != null ? name.hashCode() : 0) * 31;
        String value = this.englishName;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.languageCode;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.countryCode;
        return result + (value != null ? value.hashCode() : 0);
    }

    @NotNull
    public String toString() {
        return "Language(cn=" + this.nativeName + ", name=" + this.englishName + ", language=" + this.languageCode + ", country=" + this.countryCode + ")";
    }
}
