/*
 * Plain holder for a language's display name, its code and an int flag. The constructor takes the
 * name first, then the code, then the flag, which is a different order from the field
 * declarations.
 */
package com.app.translate.cameratranslator.model;

public class Language {

    public String code;
    public int flag;
    public String lang;

    public Language(String lang, String code, int flag) {
        this.lang = lang;
        this.code = code;
        this.flag = flag;
    }

    public String getCode() {
        return this.code;
    }

    public int getFlag() {
        return this.flag;
    }

    public String getLang() {
        return this.lang;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
