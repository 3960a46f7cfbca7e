/*
 * Sends two protobuf requests over HTTP to a test server and prints each request and reply to the
 * console. It first asks for an app list and prints every AdInfo entry of the reply. It then
 * reports an app click and prints the BaseResponse. Both calls go through SendProtocolBuffer.send,
 * which posts the serialized bytes and returns the reply bytes. Any network or parse error ends
 * main with an IOException.
 */
package com.nordetix.moreapp.client;

import com.nordetix.moreapp.protocol.buffer.MoreAppInfo;
import com.nordetix.moreapp.util.SendProtocolBuffer;

import java.io.IOException;

public class PBClientTest {

    public static void main(String[] args) throws IOException {
        // the test server: -Dpbtest.server=http://host:port points it elsewhere
        String server = System.getProperty("pbtest.server", "http://192.168.0.86:8085");
        String urlString = server + "/pbtest/getList.do";
        System.out.println("获取应用列表");
        // All request fields are fixed: the id, package, language code "cn", a count of 20 and
        // type 0.
        MoreAppInfo.AppRequest appRequest = MoreAppInfo.AppRequest.newBuilder().setId(100001).setPack("com.nordetix.hk").setLang("cn").setNum(20).setType(0).build();
        System.out.println("appRequest is :");
        System.out.println(appRequest);

        // The raw reply bytes must be an AppRespone message; parseFrom throws if they are not,
        // which ends the run before the log step.
        MoreAppInfo.AppRespone appRespone = MoreAppInfo.AppRespone.parseFrom(SendProtocolBuffer.send(urlString, appRequest.toByteArray()));
        System.out.println("appRespone is :");
        System.out.println(appRespone);

        for (MoreAppInfo.AppRespone.AdInfo adInfo : appRespone.getAdInfoesList()) {
            System.out.println("adInfo is :");
            System.out.println(adInfo);
        }
        System.out.println("==============================华丽的分割线======================================");

        // The same server base is reused, so both calls go to the host and port chosen by the
        // system property.
        urlString = server + "/pbtest/sendLog.do";
        System.out.println("上报应用点击");
        // The click log repeats the list request's id, package and language and adds a fixed cid,
        // MAC string, model and brand.
        MoreAppInfo.AppLogRequest appLogRequest = MoreAppInfo.AppLogRequest.newBuilder().setId(100001).setPack("com.nordetix.hk").setLang("cn").setCid(100001).setMac("aa:bb:cc:dd:ee:ff").setModel("one").setBrand("htc").build();
        System.out.println("appLogRequest is:");
        System.out.println(appLogRequest);

        MoreAppInfo.BaseResponse baseResponse = MoreAppInfo.BaseResponse.parseFrom(SendProtocolBuffer.send(urlString, appLogRequest.toByteArray()));
        System.out.println("baseResponse is :");
        System.out.println(baseResponse);

    }

}
