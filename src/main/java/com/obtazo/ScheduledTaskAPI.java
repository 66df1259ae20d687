/*
 * Runs the export repeatedly on a timer: main reads intervaltime from config.json, looking in
 * configPath first and then the working directory. It then schedules OpenApiAT.runAtApi on a
 * java.util.Timer, first after one second and then every five seconds.
 */
package com.obtazo;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Timer;
import java.util.TimerTask;

/**
 * OpenAPI接口调度类，通过定时器自动执行OpenAPI
 */
public class ScheduledTaskAPI {

    //配置读取路径
    public static String configPath = "D:\\Cityray\\Api\\";
    /**
     * 间隔周期，单位毫秒ms
     */
    public static long intervaltime = 5 * 24 * 60 * 60 * 1000;

    //入口方法
    public static void main(String[] args) {
        try {
            StringBuilder sb = new StringBuilder();
            //加载配置文件config.json,优先读取配置路径下的文件，若不存在，则读取同级目录下配置文件
            String cfgpath = configPath + "config.json";
            File file = new File(cfgpath);
            if (!file.exists()) cfgpath = "config.json";
            BufferedReader reader = new BufferedReader(new FileReader(cfgpath));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();

            JSONObject cfgJson = JSONObject.parseObject(sb.toString());
            // intervaltime is required; a missing key throws, the stack trace is printed, and no
            // timer is started.
            intervaltime = Long.parseLong(cfgJson.get("intervaltime").toString());
            // The Timer thread is not a daemon, so the JVM keeps running after main returns; runs
            // happen one at a time on that thread, each scheduled five seconds after the previous
            // one started, or at once if that run took longer.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    OpenApiAT.runAtApi();
                }
            }, 1000, 5 * 1000); //延迟1秒执行， 之后每次执行间隔5秒

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
