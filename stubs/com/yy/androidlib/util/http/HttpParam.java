// Stand-in for the outside com.yy.androidlib library: one field of a multipart form, a text value
// or a file path.
package com.yy.androidlib.util.http;

public class HttpParam {

    public enum ParamType { String, File }

    public final ParamType type;
    public final String name;
    public final String value;

    public HttpParam(ParamType type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }
}
