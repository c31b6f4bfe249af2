package com.yy.android.sharesdk.callback;

/**
 * 每个分享平台的返回的Token不一致，所以实现此接口
 */
public interface Token {

    /**
     * 验证后的Token是否有效
     */
    boolean isTokenValid();

    /**
     * 将分享后的返回值按照指定的方式压缩成String字符串
     */
    String zipInfo();

    /**
     * 将压缩后的字符串解析出来
     *
     * @param info 返回的TOKEN String类型
     * @return 是否解析成功
     */
    boolean unzipInfo(String info);

}
