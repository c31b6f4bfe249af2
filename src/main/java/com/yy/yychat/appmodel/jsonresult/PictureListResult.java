/*
 * Response payload carrying a list of pictures; its toString prints only the list under the
 * PictureListData label, leaving out the inherited base fields.
 */
package com.yy.yychat.appmodel.jsonresult;

import com.yy.yychat.appmodel.domain.Picture;

import java.util.List;

public class PictureListResult extends Data {
    public List<Picture> list;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PictureListData{");
        sb.append("list=").append(list);
        sb.append('}');
        return sb.toString();
    }
}
