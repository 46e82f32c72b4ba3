package mobile.wonders.wdyun.po;

import com.belvalin.wonserver.po.S2C.client.S2CServiceTypeInfo;

/**
 *
 * 服务类型列表，与服务器返回的S2CServiceTypeInfo结构相同
 *
 */
public class ServiceTypeInfo extends S2CServiceTypeInfo {

}
