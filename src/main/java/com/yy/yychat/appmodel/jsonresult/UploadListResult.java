/*
 * Upload response that lists the uploaded photos.
 */
package com.yy.yychat.appmodel.jsonresult;

import com.yy.androidlib.util.text.TextUtil;
import com.yy.yychat.appmodel.domain.PhotoUpload;

import java.util.List;

/** 上传图片返回 */
public class UploadListResult extends Data {
    public List<PhotoUpload> list;

    @Override
    public boolean isSuccess() {
        // The call succeeds only when the base check passes and the first entry has a non-empty
        // fileUrl; a null or empty list fails, and entries after the first are not checked.
        return super.isSuccess() && list != null && list.size() > 0 && TextUtil.isNotEmpty(list.get(0).fileUrl);
    }
}
