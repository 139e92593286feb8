/*
 * Holds one link segment of an agreement line: the plain text shown before the link, the link
 * text, and a type code that AgreementSpanHelper hands to the click span and then to
 * WebAgreementActivity.
 */
package com.zenlalio.sdk.common.utils;

public class AgreementBean {
    public String name;
    public int type;
    public String beforeName;

    public AgreementBean(String name, int type, String beforeName) {
        this.name = name;
        this.type = type;
        this.beforeName = beforeName;
    }

    public String getBeforeName() {
        return beforeName;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "AgreementBean{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", beforeName='" + beforeName + '\'' +
                '}';
    }
}
