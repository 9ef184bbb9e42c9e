/*
 * Keeps one fixed, ordered list of language options, built once when the class is initialised and
 * reached through the singleton instance. Every call returns the same mutable ArrayList, so any
 * change a caller makes is seen by all other callers. Most entries have an empty country; only the
 * two Chinese entries carry one, which tells them apart because both use the code zh.
 */
package com.dravelor.gamerecorder.f;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class LanguageRegistry {
    @NotNull
    private static final ArrayList<Language> languages;
    /**
     * This runs before the static block below assigns languages, so the private constructor must
     * not read that field.
     */
    public static final LanguageRegistry instance = new LanguageRegistry();

    private LanguageRegistry() {
    }

    @NotNull
    public final ArrayList<Language> getLanguages() {
        // Returns the static list itself, not a copy.
        return languages;
    }

    static {
        // Index 0 is the auto entry, with a null second name and an empty language code. It is
        // followed by 49 entries built through the default-mask constructor with country null and
        // mask 8, so their country is "". The last two are zh entries built with the four-argument
        // constructor and countries CN and TW.
        Language[] items = new Language[]{
                new Language("自动",  null, "", null, 8, null),
                new Language("英语",  "English", "en", null, 8, null),
                new Language("阿拉伯语",  "العربية", "ar", null, 8, null),
                new Language("白俄罗斯语",  "Беларус", "be", null, 8, null),
                new Language("保加利亚语",  "български", "bg", null, 8, null),
                new Language("孟加拉语",  "বাংলা ভাষার", "bn", null, 8, null),
                new Language("加泰罗尼亚语",  "Català", "ca", null, 8, null),
                new Language("捷克语",  "Česky", "cs", null, 8, null),
                new Language("威尔士语",  "Cymraeg", "cy", null, 8, null),
                new Language("丹麦语",  "Dansk", "da", null, 8, null),
                new Language("德语",  "Deutsch", "de", null, 8, null),
                new Language("西班牙语",  "español", "es", null, 8, null),
                new Language("波斯语",  "فارسی", "fa", null, 8, null),
                new Language("芬兰语",  "Suomi", "fi", null, 8, null),
                new Language("法语",  "Le français", "fr", null, 8, null),
                new Language("爱尔兰语",  "teanga Gaeilge", "ga", null, 8, null),
                new Language("印地语",  "हिन्दी", "hi", null, 8, null),
                new Language("克罗地亚语",  "hrvatski", "hr", null, 8, null),
                new Language("海地克里奥尔语",  "Kreyòl Ayisyen", "ht", null, 8, null),
                new Language("匈牙利语",  "magyar", "hu", null, 8, null),
                new Language("印尼语",  "Orang indonesia", "in", null, 8, null),
                new Language("冰岛语",  "Íslensku", "is", null, 8, null),
                new Language("意大利语",  "lingua italiana", "it", null, 8, null),
                new Language("希伯来语",  "עברית", "iw", null, 8, null),
                new Language("日语",  "日本語", "ja", null, 8, null),
                new Language("格鲁吉亚语",  "ქართული", "ka", null, 8, null),
                new Language("卡纳达语",  "ಕನ್ನಡ", "kn", null, 8, null),
                new Language("韩语",  "한국어", "ko", null, 8, null),
                new Language("拉脱维亚语",  "Latvietis", "lv", null, 8, null),
                new Language("马来语",  "Melayu", "ms", null, 8, null),
                new Language("马耳他语",  "Malti", "mt", null, 8, null),
                new Language("荷兰语",  "Nederlands", "nl", null, 8, null),
                new Language("挪威语",  "Norsk språk", "no", null, 8, null),
                new Language("波兰语",  "Polski", "pl", null, 8, null),
                new Language("葡萄牙语",  "Português", "pt", null, 8, null),
                new Language("罗马尼亚语",  "românesc", "ro", null, 8, null),
                new Language("俄语",  "русский", "ru", null, 8, null),
                new Language("斯洛伐克语",  "slovenského jazyk", "sk", null, 8, null),
                new Language("斯洛文尼亚语",  "Slovaška", "sl", null, 8, null),
                new Language("阿尔巴尼亚语",  "shqiptar", "sq", null, 8, null),
                new Language("塞尔维亚语",  "Српски", "sr", null, 8, null),
                new Language("瑞典语",  "Svenska", "sv", null, 8, null),
                new Language("斯瓦希里语",  "Kiswahili", "sw", null, 8, null),
                new Language("泰米尔语",  "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd \u0bae\u0bc6\u0bbe\u0bb4\u0bbf", "ta", null, 8, null),
                new Language("泰卢固语",  "తెలుగు", "te", null, 8, null),
                new Language("菲律宾语",  "Pilipino", "tl", null, 8, null),
                new Language("土耳其语",  "Türk dili", "tr", null, 8, null),
                new Language("乌克兰语",  "Українська", "uk", null, 8, null),
                new Language("越南语",  "Tiếng việt nam", "vi", null, 8, null),
                new Language("意第绪语",  "\u05d9\u05d9\u05d3\u05d9\u05e9", "yi", null, 8, null),
                new Language("中文简体",  "中文简体", "zh", "CN"),
                new Language("中文繁体",  "中文繁體", "zh", "TW")
        };
        // arrayListOf copies the array into a new ArrayList in the same order, so list positions
        // match the order above. Codes such as in and iw are the older forms that java.util.Locale
        // uses for Indonesian and Hebrew.
        languages = CollectionsKt.arrayListOf(items);
    }
}
