/*
 * Exports door access events from an Artemis gateway to CSV files. runAtApi loads config.json into
 * the static fields, and genAllAtRecordFile splits the door list into batches of ten.
 * genAtRecordFile writes one CSV per batch and walks its pages, while callPostApiGetAtRecord posts
 * one page request with retries and cuts each record down to the receiveField columns. All
 * settings and the paging cursor pageNo are shared mutable statics, so calls must run one at a
 * time and pageNo must be set to 1 before each batch. Results pass between methods as JSON strings
 * with a code, where "0" means success.
 */
package com.obtazo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obtazo.util.DateUtil;
import com.hikvision.artemis.sdk.ArtemisHttpUtil;
import com.hikvision.artemis.sdk.config.ArtemisConfig;
import com.hikvision.artemis.sdk.constant.Constants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件生成通用类
 */
public class OpenApiAT {
    /**
     * Shared logger for every method; progress, request bodies and failures are reported here
     * while callers receive a JSON status string.
     */
    static Logger log = LoggerFactory.getLogger(OpenApiAT.class);
    /**
     * Prefix that the gateway path for the events endpoint is built on.
     */
    private static final String ARTEMIS_PATH = "/artemis";

    /**
     * 服务ip地址(artemis网关)
     * A instance of ip address(endpoint) which to be called
     */
    public static String artemisHost = "192.168.1.10";
    /**
     * 服务appkey ArtemisSecret(秘钥)
     * The key and secret of your application
     */
    public static String artemisAppKey = "YOUR_APP_KEY";
    /**
     * Key and secret go into a new ArtemisConfig on every call; runAtApi replaces them only when
     * config.json gives non-empty values.
     */
    public static String artemisAppSecret = "YOUR_APP_SECRET";

    /**
     * 门禁点集合
     * A list of door access points
     */
    public static String doorIndexCodes = "";
    /**
     * 接口分页参数
     * Pagination
     */
    public static int pageNo = 1;
    /**
     * pageNo is the shared paging cursor: callPostApiGetAtRecord sends it, genAtRecordFile
     * advances it, and genAllAtRecordFile and runAtApi reset it to 1; config.json may override
     * pageSize.
     */
    public static int pageSize = 1000;
    /**
     * 获取数据时间范围：截止前一天，偏移天数，空值不用处理
     * Time span
     */
    public static int startday = -1;
    /**
     * Day offsets passed to DateUtil.dateAddFormat to build startTime and endTime, both fixed at
     * 00:00:00 by the pattern; with the defaults -1 and 0 the window spans one day.
     */
    public static int endday = 0;
    /**
     * 接口调用错误重试，默认3次
     */
    public static int retryTimes = 3;
    /**
     * 事件类型，默认门禁事件
     */
    public static String eventTypes = "196893";
    /**
     * 门禁点区域
     */
    public static String doorRegionIndexCodes = "";
    /**
     * 请求间隔时间(ms)，默认100ms
     * In some cases, a detay is required in the logic between requests
     */
    public static long threadsleep = 100;
    /**
     * 接口返回数据筛选字段，默认jobNo,eventTime,doorIndexCode，多个字段用英文逗号分割
     */
    public static String receiveField = "jobNo,eventTime,doorIndexCode";
    /**
     * 接口返回数据删除字段，默认空
     */
    public static String removeField = "";

    /**
     * HIK接口通用调试参数
     * 调试正常的返回值，该参数不为空的时候，直接不走接口返回以上字符串值，方便调用后续流程
     */
    public static String testResponseStr = "";

    /**
     * 参数用于记录接口调用的时间范围
     */
    public static String startTime = "";
    /**
     * Once set, startTime and endTime keep their values for later calls in the same JVM, because
     * they are computed only while still empty.
     */
    public static String endTime = "";

    /**
     * Only the value 1 turns on logging of the raw response; any other value leaves it out.
     */
    public static int isPrintResData = 0;    //是否打印接口返回数据，1打印，0不打印


    /**
     * Array forms of the comma-separated inputs, sent as JSON arrays in the request;
     * callPostApiGetAtRecord reassigns doorIndexCodesArr and eventTypesArr only for non-empty
     * input, otherwise the previous arrays are sent again.
     */
    private static String[] doorIndexCodesArr;
    private static String[] eventTypesArr;
    private static String[] doorRegionIndexCodesArr;

    //文件配置
    public static String filePath = "D:\\Cityray\\Punch\\";
    /**
     * configPath is searched first for config.json; filePath must end with a separator because the
     * CSV name is appended by plain string concatenation.
     */
    public static String configPath = "D:\\Cityray\\Api\\";

    private static String fileName = "";
    /**
     * Full path of the most recently created CSV, reported in the success message of
     * genAtRecordFile.
     */
    private static String fileAllPath = "";

    public static long intervaltime = 5 * 24 * 60 * 60 * 1000;    //间隔周期，单位毫秒ms

    static {
        /**
         * HTTP接口调用默认配置
         */
        Constants.DEFAULT_TIMEOUT = 10000;
        // Both timeouts are global SDK constants set once when the class loads, so they apply to
        // every ArtemisHttpUtil call in the JVM.
        Constants.SOCKET_TIMEOUT = 60000;

    }

    /**
     * HIK api接口调用
     */
    public static String callPostApiGetAtRecord(String doorIndexCodesStr) {
        // Fetches page pageNo of events for the given comma-separated door codes and returns a
        // JSON string with the gateway's code and msg; on code "0" it adds totalPage, total,
        // pageNo, pageSize and a datalist of records cut down to receiveField.
        JSONObject returnObj = new JSONObject();
        String result = "{\"code\":\"-1\",\"msg\":\"\"}";
        String responseText = "";
        log.info("=============== callPostApiGetAtRecord 开始 执行打卡记录接口 =========================");
        try {
            // The window is computed lazily, only while empty, so a whole multi-page, multi-batch
            // export queries the same range.
            if ("".equals(startTime)) {
                startTime = DateUtil.dateAddFormat(startday, "yyyy-MM-dd'T'00:00:00XXX");
            }
            if ("".equals(endTime)) {
                endTime = DateUtil.dateAddFormat(endday, "yyyy-MM-dd'T'00:00:00XXX");
            }

            if (!"".equals(doorIndexCodesStr)) {
                doorIndexCodesArr = doorIndexCodesStr.split(",");
            }
            if (!"".equals(eventTypes)) {
                eventTypesArr = eventTypes.split(",");
            }

            // A fresh config per call picks up host, key and secret values that runAtApi loaded.
            ArtemisConfig config = new ArtemisConfig();
            config.setHost(artemisHost);
            config.setAppKey(artemisAppKey);
            config.setAppSecret(artemisAppSecret);

            final String getCamsApi = ARTEMIS_PATH + "/api/acs/v2/door/events";
            Map<String, Object> paramMap;
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArr = new JSONArray();    //外部返回json组
            JSONArray returnArr = new JSONArray();
            // A non-empty testResponseStr skips the network entirely and is parsed as if it were
            // the gateway reply, so the paging and CSV steps can run offline.
            if (testResponseStr.isEmpty()) {
                paramMap = new HashMap<>(); //请求参数
                paramMap.put("pageNo", pageNo);
                paramMap.put("pageSize", pageSize);
                paramMap.put("doorIndexCodes", doorIndexCodesArr);
                paramMap.put("startTime", startTime);
                paramMap.put("endTime", endTime);
                paramMap.put("doorRegionIndexCodes", doorRegionIndexCodesArr);
                paramMap.put("eventTypes", eventTypesArr);
                paramMap.put("sort", "startTime");
                paramMap.put("order", "asc");

                // Serialized once and reused unchanged by every retry, so each retry asks for the
                // same page.
                String body = JSON.toJSON(paramMap).toString();
                // Path map for doPostStringArtemis, keyed by the protocol prefix with the gateway
                // path as value, built with an instance initializer in an anonymous HashMap
                // subclass.
                Map<String, String> path = new HashMap<String, String>(2) {
                    {
                        put("https://", ARTEMIS_PATH + "/api/acs/v2/door/events");
                    }
                };
                log.info("调用接口path[" + JSON.toJSON(path).toString() + "]");
                log.info("调用参数config[" + config.toString() + "]");
                log.info("调用参数body[" + body + "]");

                try {
                    // A thrown call becomes a synthetic reply with code "2000", so the retry check
                    // below treats it like any non-zero gateway code.
                    responseText = ArtemisHttpUtil.doPostStringArtemis(config, path, body, null, null, "application/json");
                    jsonObject = JSONObject.parseObject(responseText);
                } catch (Exception e) {
                    jsonObject.put("code", "2000");
                    jsonObject.put("msg", "ArtemisHttpUtil.doPostStringArtemis Exception:" + e.getMessage());
                    responseText = jsonObject.toJSONString();
                    log.error("[2000]ArtemisHttpUtil.doPostStringArtemis Exception:" + e.getMessage());
                }

                // Success means the code is exactly the string "0"; otherwise up to retryTimes
                // further attempts follow, each after threadsleep ms, stopping at the first "0".
                // With retryTimes 3 at most four requests go out, and after a last failed attempt
                // jsonObject holds that attempt's code and msg.
                if (!"0".equals(jsonObject.get("code"))) {
                    for (int i = 1; i <= retryTimes; i++) { //处理第一次未响应时的处理流程，重试
                        log.info("Before ATDATA: " + responseText);
                        // An interrupt during this sleep escapes to the outer catch and yields
                        // code "2001".
                        Thread.sleep(threadsleep);
                        log.info("retry request " + i + " start  ========================");
                        log.info("retry request body[" + body + "]");
                        try {
                            responseText = ArtemisHttpUtil.doPostStringArtemis(config, path, body, null, null, "application/json");
                            jsonObject = JSONObject.parseObject(responseText);
                            if ("0".equals(jsonObject.get("code"))) {
                                break;
                            }
                        } catch (Exception e) {
                            jsonObject.put("code", "2000");
                            jsonObject.put("msg", "ArtemisHttpUtil.doPostStringArtemis Exception:" + e.getMessage());
                            responseText = jsonObject.toJSONString();
                            log.error("[2000]ArtemisHttpUtil.doPostStringArtemis Exception:" + e.getMessage());
                        }

                        log.info("retry request " + i + "  end  ====================");
                    }
                }
                if (isPrintResData == 1) {
                    log.info("ATDATA: " + responseText);
                }
            } else {
                //调试输出用接口正常的返回值
                log.info("调试接口响应字符串testResponseStr[" + testResponseStr + "]");
                responseText = testResponseStr;
                jsonObject = JSONObject.parseObject(responseText);
            }
            //以下是打卡处理流程
            returnObj.put("code", jsonObject.get("code"));
            returnObj.put("msg", jsonObject.get("msg"));
            log.info("接口成败参数: " + returnObj.toJSONString());
            if ("0".equals(jsonObject.get("code"))) {
                // On success the reply must carry data.list; the paging totals are copied so
                // genAtRecordFile can decide how many pages to fetch.
                JSONObject jsonData = (JSONObject) jsonObject.get("data");
                jsonArr = jsonData.getJSONArray("list");
                returnObj.put("totalPage", jsonData.get("totalPage"));
                returnObj.put("total", jsonData.get("total"));
                returnObj.put("pageNo", jsonData.get("pageNo"));
                returnObj.put("pageSize", jsonData.get("pageSize"));
                log.info("接口业务参数: " + returnObj.toJSONString());

                log.info("当前页码：" + pageNo + " 当前记录数：" + jsonArr.size());
                if (!jsonArr.isEmpty() && jsonArr.size() > 0) {
                    if (jsonArr.size() > 0) {
                        // Each record is parsed again from its text and reduced to the
                        // receiveField columns in order; a field missing from the record is stored
                        // as null, and values that DateUtil.isDate accepts are rewritten through
                        // getDateStrFromISO8601.
                        for (Object tempObj : jsonArr) {
                            Map<String, Object> obj = new HashMap<>();
                            JSONObject temp = JSONObject.parseObject(tempObj.toString());
                            if (receiveField.split(",").length > 0) {
                                for (String field : receiveField.split(",")) {
                                    if (DateUtil.isDate(temp.get(field))) {
                                        obj.put(field, DateUtil.getDateStrFromISO8601(temp.get(field).toString()));
                                    } else {
                                        obj.put(field, temp.get(field));
                                    }
                                }
                                returnArr.add(obj);
                            }
                        }
                        // datalist is added only when the page holds at least one record.
                        returnObj.put("datalist", returnArr);
                    }
                }
            }
            result = returnObj.toJSONString();
            log.info("=============== callPostApiGetAtRecord 结束 执行打卡记录接口 =========================");
        } catch (Exception ex) {
            // Reached by anything not handled inside, such as an unparsable reply, a missing data
            // object or an interrupted sleep; the result then has code "2001" and the exception
            // message.
            result = "{\"code\":\"2001\",\"msg\":\"" + ex.getMessage() + "\"}";
            log.error("callPostApiGetAtRecord Exception：" + ex.getMessage());
        }
        return result;
    }

    /**
     * 执行文件导出 通过api获取考勤刷卡记录生成CSV文件,
     */
    public static String genAtRecordFile(String doorIndexCodesStr) throws Exception {
        // Exports every page for one door batch into a new CSV under filePath and returns a JSON
        // status: "0" with the file path, "1005" when totalPage is 0, "1001" when filePath is
        // empty or missing, "1002" on IOException, or else the API's own code and msg. Other
        // exceptions propagate to the caller, and pageNo must already point at the first page to
        // export.
        JSONObject returnObj = new JSONObject();
        returnObj.put("code", "-1");
        returnObj.put("msg", "nofile");

        // The name is stamped down to milliseconds, so successive batches get distinct files.
        String fileRealName = "HikAtRecord_" + DateUtil.dateAddFormat(0, "yyyyMMddHHmmssSSS") + ".csv";

        log.info("=============== genAtRecordFile 开始 执行 =========================");
        File directory = new File(filePath);
        try {
            // The directory must already exist; it is not created here.
            if (!"".equals(filePath) && directory.exists()) {
                JSONObject apiAtData = JSONObject.parseObject(callPostApiGetAtRecord(doorIndexCodesStr));
                log.info(" callPostApiGetAtRecord return apiAtData :" + apiAtData.toJSONString());
                if ("0".equals(apiAtData.get("code"))) {
                    // totalPage from the first reply sets the number of loop passes; totals in
                    // later replies are not re-read.
                    int totalPage = Integer.parseInt(apiAtData.get("totalPage").toString());//通过接口获取分页数据
                    int pageNum = 1;
                    if (totalPage > 0) {
                        log.info("============ 开始生成CSV文件数据 =================");
                        // FileWriter overwrites any file at this path and uses the platform
                        // default charset.
                        fileAllPath = filePath + fileRealName;
                        FileWriter fileWriter = new FileWriter(fileAllPath);
                        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                        log.info("考勤打卡数据文件已生成：" + fileAllPath);
                        log.info("文件数据行标题：[" + receiveField + "],数据总页数[" + apiAtData.get("totalPage").toString() + "],数据总条数[" + apiAtData.get("total").toString() + "]");
                        // The header row is the receiveField text itself, so its columns match the
                        // order in which each row's values are appended below.
                        bufferedWriter.write(receiveField);
                        bufferedWriter.newLine();

                        // The first page is already in apiAtData, so each pass writes the current
                        // page and then fetches the next. With totalPage 3 and pageNo 1, page 1 is
                        // written, page 2 is fetched and pageNum becomes 2; page 2 is written,
                        // page 3 is fetched and pageNum becomes 3; page 3 is written with no
                        // fetch, and pageNum 4 ends the loop.
                        do {
                            JSONArray jsonList = apiAtData.getJSONArray("datalist");
                            if (!jsonList.isEmpty() && jsonList.size() > 0) {
                                for (Object tempObj : jsonList) {
                                    StringBuilder sb = new StringBuilder(); //单条数据使用
                                    Map<String, Object> obj = new HashMap<>();
                                    JSONObject temp = JSONObject.parseObject(tempObj.toString());
                                    if (receiveField.split(",").length > 0) {
                                        for (String field : receiveField.split(",")) {
                                            // Values are appended as their text without quoting,
                                            // and a field absent from the record prints as null.
                                            sb.append(temp.get(field));
                                            sb.append(",");
                                        }
                                        if (sb.length() > 1) {
                                            sb.deleteCharAt(sb.length() - 1);
                                        }
                                        bufferedWriter.write(sb.toString());
                                        bufferedWriter.newLine();
                                    }
                                }
                            }
                            // Fetches go through the shared pageNo that callPostApiGetAtRecord
                            // reads, and after the loop it stays at the last page fetched.
                            if (pageNo < totalPage) {
                                pageNo++;
                                apiAtData = JSONObject.parseObject(callPostApiGetAtRecord(doorIndexCodesStr));
                            }
                        } while ((++pageNum) <= totalPage);
                        bufferedWriter.close();
                        returnObj.put("code", "0");
                        returnObj.put("msg", "CSV file generated successfully.[" + fileAllPath + "]");
                        log.info("============ 已完成生成CSV文件数据 CSV file generated successfully =================");
                    } else {
                        returnObj.put("code", "1005");
                        returnObj.put("msg", "API no data");
                        log.info("[1005]API no data");
                    }
                } else {
                    // A failed first call passes the API code and msg straight through, e.g.
                    // "2000" once the retries run out.
                    returnObj.put("code", apiAtData.get("code"));
                    returnObj.put("msg", apiAtData.get("msg"));
                    log.info("[" + apiAtData.get("code").toString() + "]" + apiAtData.get("msg"));
                }
            } else {
                returnObj.put("code", "1001");
                returnObj.put("msg", "file param invalid");
                log.info(returnObj.get("msg").toString() + ": filePath[" + filePath + "]");
            }

        } catch (IOException e) {
            log.info("程序执行异常：[1002]" + e.getMessage());
            returnObj.put("code", "1002");
            returnObj.put("msg", e.getMessage());
            e.printStackTrace();
        }

        log.info("=============== genAtRecordFile 结束 执行 =========================");
        return returnObj.toJSONString();
    }

    /**
     * 批量获取考勤数据，自动分批次进行调用
     */
    public static String genAllAtRecordFile() {
        // Splits doorIndexCodes into batches of ten and runs genAtRecordFile on each, sleeping
        // threadsleep ms between them. Code "0" is returned both when doorIndexCodes or eventTypes
        // is empty, with nothing exported, and when every batch ran without throwing; an exception
        // from any batch stops the rest and gives code "4001".
        log.info("============ genAllAtRecordFile  Start =================" + DateUtil.getCurrentDateTime());
        JSONObject returnOjb = new JSONObject();

        try {
            if ("".equals(doorIndexCodes) || "".equals(eventTypes)) {
                returnOjb.put("code", "0");
                returnOjb.put("msg", "genAllAtRecordFile : doorIndexCodes or eventTypes is empty ");

            } else {
                // The window is fixed here so that every batch shares it.
                if ("".equals(startTime)) {
                    startTime = DateUtil.dateAddFormat(startday, "yyyy-MM-dd'T'00:00:00XXX");
                }
                if ("".equals(endTime)) {
                    endTime = DateUtil.dateAddFormat(endday, "yyyy-MM-dd'T'00:00:00XXX");
                }
                String[] doorIndexCodesArrList = doorIndexCodes.split(",");
                String doorIndexCodesTemp = "";
                eventTypesArr = eventTypes.split(",");
                //考虑到数据分页，每批次处理10个门禁点
                for (int i = 1; i <= doorIndexCodesArrList.length; i++) {
                    doorIndexCodesTemp = doorIndexCodesTemp + doorIndexCodesArrList[i - 1] + ",";
                    if ((i % 10 == 0) || (i == doorIndexCodesArrList.length)) {
                        doorIndexCodesTemp = doorIndexCodesTemp.substring(0, doorIndexCodesTemp.length() - 1);
                        //每批次从第一页开始获取
                        pageNo = 1;
                        genAtRecordFile(doorIndexCodesTemp);
                        doorIndexCodesTemp = "";
                        Thread.sleep(threadsleep);
                    }
                }
                returnOjb.put("code", "0");
                returnOjb.put("msg", "genAllAtRecordFile : success");
            }
        } catch (Exception e) {
            log.info(e.getMessage());
            returnOjb.put("code", "4001");
            returnOjb.put("msg", "genAllAtRecordFile : processing exception :" + e.getMessage());
        }
        log.info("============ genAllAtRecordFile  End =================" + DateUtil.getCurrentDateTime());

        return returnOjb.toJSONString();
    }

    /**
     * main调用方法
     */
    public static void runAtApi() {
        // Loads config.json into the static settings, then runs genAllAtRecordFile and logs its
        // result and the elapsed milliseconds. startday, endday, doorIndexCodes, receiveField,
        // eventTypes, artemisHost, artemisAppKey, artemisAppSecret, filePath and isPrintResData
        // must be present, since get(...).toString() on a missing key throws and ends the run in
        // the catch below; threadsleep, retryTimes and pageSize are optional.
        log.info("============ API  Start =================" + DateUtil.getCurrentDateTime());
        long starttime = System.currentTimeMillis();
        try {
            StringBuilder sb = new StringBuilder();
            //加载配置文件config.json,优先读取配置路径下的文件，若不存在，则读取同级目录下配置文件
            String cfgpath = configPath + "config.json";
            File file = new File(cfgpath);
            // Falls back to config.json relative to the working directory.
            if (!file.exists()) cfgpath = "config.json";
            BufferedReader reader = new BufferedReader(new FileReader(cfgpath));
            String line;
            // Lines are joined without newlines; JSON treats line breaks only as whitespace, so
            // parsing is unaffected.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();

            JSONObject cfgJson = JSONObject.parseObject(sb.toString());
            startday = Integer.parseInt(cfgJson.get("startday").toString());
            endday = Integer.parseInt(cfgJson.get("endday").toString());
            // doorIndexCodes is always replaced, even by an empty string, which makes
            // genAllAtRecordFile skip the export; the string fields below keep their current
            // values when the config gives them empty.
            doorIndexCodes = cfgJson.get("doorIndexCodes").toString();
            if (!"".equals(cfgJson.get("receiveField").toString())) receiveField = cfgJson.get("receiveField").toString();
            if (!"".equals(cfgJson.get("eventTypes").toString())) eventTypes = cfgJson.get("eventTypes").toString();

            if (!"".equals(cfgJson.get("artemisHost").toString())) artemisHost = cfgJson.get("artemisHost").toString();
            if (!"".equals(cfgJson.get("artemisAppKey").toString()))
                artemisAppKey = cfgJson.get("artemisAppKey").toString();
            if (!"".equals(cfgJson.get("artemisAppSecret").toString()))
                artemisAppSecret = cfgJson.get("artemisAppSecret").toString();

            if (!"".equals(cfgJson.get("filePath").toString())) filePath = cfgJson.get("filePath").toString();
            isPrintResData = Integer.parseInt(cfgJson.get("isPrintResData").toString());
            if (cfgJson.get("threadsleep") != null) {
                threadsleep = Long.parseLong(cfgJson.get("threadsleep").toString());
            }
            if (cfgJson.get("retryTimes") != null) {
                retryTimes = Integer.parseInt(cfgJson.get("retryTimes").toString());
            }
            if (cfgJson.get("pageSize") != null) {
                pageSize = Integer.parseInt(cfgJson.get("pageSize").toString());
            }
            //注意，必须每次人工执行默认清空重置
            pageNo = 1;
            String result = genAllAtRecordFile();
            log.info(result);
        } catch (Exception e) {
            log.info("============ API  Exception : " + e.getMessage());
        }
        log.info("============ API  End =================" + DateUtil.getCurrentDateTime() + " [ " + Long.toString(System.currentTimeMillis() - starttime) + "ms ]");
    }

    //入口方法
    public static void main(String[] args) {

        try {
            // Exceptions that reach here are logged and printed rather than rethrown.
            runAtApi();
        } catch (Exception e) {
            log.info(e.getMessage());
            e.printStackTrace();
        }
    }
}
