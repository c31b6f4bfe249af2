// Stand-in for the outside com.yy.androidlib library: one field of a multipart form, a text value
// or a file path (the form HttpUtils.post takes).
package com.yy.androidlib.util.http;

public class FormPart {

    public enum Type { String, File }

    public final Type type;
    public final String name;
    public final String value;

    public FormPart(Type type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    HttpParam toParam() {
        return new HttpParam(type == Type.File ? HttpParam.ParamType.File : HttpParam.ParamType.String, name, value);
    }
}
