/*
 * Runs once at Spring Boot startup and merges every properties file found under the directory
 * named by the language.src.url property into an i18n folder at the classpath root. run ensures
 * that folder exists and then hands it to copyLanguageFile. copyLanguageFile walks the source tree
 * depth first, skipping META-INF. For each file, writePropertiesFile loads the existing copy and
 * the source file, lets source values override, and rewrites the copy in UTF-8.
 */
package com.hikvision.artemis.i18n;

import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class I18nConfig implements ApplicationRunner {

    @Autowired
    private Environment env;

    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(I18nConfig.class);

    @Override
    public void run(ApplicationArguments args) throws Exception {
        // getResource("") yields the classpath root as a URL path, so a space appears as %20; only
        // that escape is turned back into a space. mkdir creates only the last level, so the
        // classpath root must already exist.
        File i18nFolder = new File(this.getClass().getClassLoader().getResource("").getPath().replaceAll("%20"," ") + "i18n");
        if(!i18nFolder.exists()) {
            i18nFolder.mkdir();
        }
        copyLanguageFile(i18nFolder.getCanonicalPath(),new File(env.getProperty("language.src.url")));
    }

    public void copyLanguageFile(String i18nFolder,File dir) throws IOException {
        logger.info("==========================start copy file==========================");
        logger.info("from : " + dir.getCanonicalPath());
        logger.info(" to : " + i18nFolder);
        // listFiles returns null when dir is not a directory or cannot be read; the from/to lines
        // are logged before that check either way.
        File[] files = dir.listFiles();
        if(files == null){
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if(files[i].getName().equals("META-INF")){
                continue;
            }
            // Subdirectories are walked with the same target folder, so the result is flat:
            // a.properties found in two different subfolders is merged into one i18n/a.properties.
            if (files[i].isDirectory() ) {
                copyLanguageFile(i18nFolder,files[i]);
            } else {
                writePropertiesFile(i18nFolder + System.getProperty("file.separator") + files[i].getName(), files[i].getPath());
            }
        }
    }

    /**
     * srcUrl is the file that gets written (the copy in the i18n folder) and destUrl is the
     * language source that is read. A missing copy is first created empty, so on a first run every
     * source key is copied.
     */
    public static void writePropertiesFile(String srcUrl, String destUrl) throws IOException {
        Properties srcProperties = new Properties();
        Properties destProperties = new Properties();
        File src = new File(srcUrl);
        if (!src.exists()) {
            src.createNewFile();
        }
        File dest = new File(destUrl);
        InputStreamReader srcInput = null;
        InputStreamReader destInput = null;
        try {
            srcInput = new InputStreamReader(new FileInputStream(src), "UTF-8");
            // A missing source file throws here, and the finally block still closes whichever
            // reader was opened.
            destInput = new InputStreamReader(new FileInputStream(dest), "UTF-8");
            srcProperties.load(srcInput);
            destProperties.load(destInput);
        } finally {
            IOUtils.closeQuietly(srcInput);
            IOUtils.closeQuietly(destInput);
        }
        Map<String, String> map = new HashMap<String, String>();
        Set<Object> srcKeySet = srcProperties.keySet();
        Set<Object> destKeySet = destProperties.keySet();
        for (Iterator<Object> iterator = srcKeySet.iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            String value = srcProperties.getProperty(key);
            map.put(key, value);
        }
        // This loop runs second, so source values overwrite existing ones, while keys present only
        // in the copy survive. Example: copy a=1,b=2 and source b=3,c=4 give a=1,b=3,c=4.
        for (Iterator<Object> iterator = destKeySet.iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            String value = destProperties.getProperty(key);
            map.put(key, value);
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            srcProperties.setProperty(entry.getKey(), entry.getValue());
        }
        OutputStreamWriter output = null;
        try {
            FileOutputStream fos = new FileOutputStream(src);
            //创建文件Writer对象,以UTF-8编码保存
            output = new OutputStreamWriter(fos,Charset.forName("UTF-8"));
            // store rewrites the whole file with an "update" header and a timestamp comment. Key
            // order follows the Properties hash order, not the order in the files.
            srcProperties.store(output, "update");
        } finally {
            IOUtils.closeQuietly(output);
        }
    }
}
