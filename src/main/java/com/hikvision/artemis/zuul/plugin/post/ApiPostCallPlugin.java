package com.hikvision.artemis.zuul.plugin.post;

import com.hikvision.artemis.zuul.plugin.core.ArtemisZuulPlugin;

/**
 * @Package: com.hikvision.artemis.zuul.plugin.post
 * @Description: <接口响应信息修改插件>
 */
public interface ApiPostCallPlugin extends ArtemisZuulPlugin {
    
    /**
     * 处理文本类型的响应数据
     *
     * @param responseData -
     * @return -
     */
    ResponseData<String> text(ResponseData<String> responseData);
    
    /**
     * 处理字节流类型的响应数据
     *
     * @param responseData -
     * @return -
     */
    ResponseData<byte[]> stream(ResponseData<byte[]> responseData);
}
