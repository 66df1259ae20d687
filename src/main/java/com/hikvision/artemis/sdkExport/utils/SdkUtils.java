/*
 * Generates a Java SDK from API metadata into a temporary folder tree, zips that tree into an HTTP
 * download, and provides the file and path helpers both steps use. The generation path starts at
 * getGroup, which walks the group tree from a parent id and hands each online group's API list to
 * generateApiGroupFiles. That method fills a template class with one POST wrapper method per
 * online POST API and writes request-bean sources through JsonUtils. generateApiFiles does the
 * same for a single API and also copies the PDF and readme templates. The get*Path helpers must
 * receive the same name and timestamp for their folders to share one root, and getDownload later
 * zips and deletes that root.
 */
package com.hikvision.artemis.sdkExport.utils;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.hikvision.artemis.apimanager.bo.ApiStatus;
import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.InputParam;
import com.hikvision.artemis.apimanager.model.ParamPosition;
import com.hikvision.artemis.apimanager.service.ApiGroupInfoService;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.springframework.util.ResourceUtils;

public class SdkUtils {
	
	private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(SdkUtils.class);

	/**
	 * 递归查询接口分组并生成sdk文件
	 * @param apiGroupInfoService  接口服务
	 * @param parentId  父级分组id
	 * @param srcDirPath 根目录生成路径
	 * @param beanDirPath 根目录保存路径
	 */
	public static void getGroup(ApiGroupInfoService apiGroupInfoService,long parentId,OutputStreamWriter out,BufferedReader br,String srcDirPath,String beanDirPath) {
		// Fallback body demo: generateApiGroupFiles uses "{}" for any POST API without a
		// Body-position parameter, so it still gets a request bean.
		String bodyDemo="{}";
		// Computed on every recursive call, so nested groups may carry a later creation time than
		// their parent.
		String dateString=getDateString();
		String srcDirPathStr=null;
		String beanDirPathStr=null;
		String className="";
		List<ApiInfo> apiInfoList=null;
		// An empty or null result ends this branch of the recursion, since nothing is generated
		// and no further calls are made.
		List<ApiGroupInfo> apiGroupInfoList=apiGroupInfoService.findApiGroupInfoByParentId(parentId);
		if(apiGroupInfoList!=null&&apiGroupInfoList.size()>0) {
			// Orders siblings by weight ascending and breaks ties by group name, which fixes the
			// order in which folders are generated.
			apiGroupInfoList.sort((p1, p2) -> {
                if ((p1.getWeight() - p2.getWeight()) != 0) {
                    return p1.getWeight() - p2.getWeight();
                }
                return p1.getGroupName().compareTo(p2.getGroupName());
            });
			for (ApiGroupInfo apiGroupInfo:apiGroupInfoList) {
				long apiGroupId=apiGroupInfo.getGroupId();
				ApiStatus groupStatus =apiGroupInfo.getStatus();
				String groupName =apiGroupInfo.getGroupName();
				// Copied into a new ArrayList so that the sort inside generateApiGroupFiles runs
				// on a mutable list and leaves the group's own collection in its order.
				apiInfoList=Lists.newArrayList(apiGroupInfo.getApiInfos());
				// A group that is not ONLINE is skipped together with its whole subtree, because
				// the recursion below happens only inside this branch.
				if (groupStatus.equals(ApiStatus.ONLINE)) {
					srcDirPathStr=srcDirPath+File.separator+groupName+File.separator;
					beanDirPathStr=beanDirPath+File.separator+groupName+File.separator;
					className=groupName;
					// Runs before the recursion on purpose: generateApiGroupFiles deletes and
					// recreates this group's folder, which would wipe the child folders if they
					// were written first. The className passed is simply the group name.
					generateApiGroupFiles(apiInfoList,out, br, srcDirPathStr, beanDirPathStr, groupName, dateString, bodyDemo,className);
					getGroup(apiGroupInfoService, apiGroupId,out, br, srcDirPathStr, beanDirPathStr);
				}
			}
		}

	}

	/**
	 * @param groupNameOrPath 接口目录名或接口路径
	 * @return 大写首字母字符串
	 */
	public static String toUpperCaseFirstOne(String groupNameOrPath) {
		// Only the first char is changed, for example "listUsers" becomes "ListUsers". An empty
		// string makes charAt(0) throw StringIndexOutOfBoundsException.
		if (Character.isUpperCase(groupNameOrPath.charAt(0))) {
			return groupNameOrPath;
		} else {
			return (new StringBuilder()).append(Character.toUpperCase(groupNameOrPath.charAt(0))).append(groupNameOrPath.substring(1)).toString();
		}
	}

	/**
	 * sdk下载
	 * @param outStream 输出流
	 * @param filesPath 待压缩的文件路径
	 * @return 是否成功
	 */
	public static Boolean download(OutputStream outStream, String filesPath) {
		boolean flag = false;
		try {
			// The whole archive is built in memory by createZip before any byte is written, so a
			// failure while zipping leaves the stream untouched and yields false.
			IOUtils.write(createZip(filesPath),outStream);
			outStream.flush();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (outStream != null) {
				// The stream is closed here whether or not the zip was written, so callers must
				// not write to it afterwards.
				org.apache.commons.io.IOUtils.closeQuietly(outStream);
			}
		}
		return flag;
	}

	/**
	 * 获取下载sdk对应的压缩包
	 * @param response
	 * @param fileName
	 * @param fileDirPath
	 * @return
	 */
	public static JSONObject getDownload(HttpServletResponse response,String fileName,String fileDirPath) {
		OutputStream outStream = null;
		JSONObject json = new JSONObject();
		try {
			// The stream is obtained before the headers are set. An IOException from this call or
			// from the URL encoding below ends in the failure JSON.
			outStream = response.getOutputStream();
			response.setContentType("application/zip");
			// Only the name is URL-encoded; ".zip" is appended after encoding, for example "my
			// sdk" gives "my+sdk.zip".
			response.setHeader("Content-Disposition", "attachment; filename ="
					+ URLEncoder.encode(fileName, "UTF-8") + ".zip");
			response.addHeader("Pragma", "public");
			response.addHeader("Cache-Control", "max-age=0");
			// 下载
			boolean flag = download(outStream,fileDirPath);
			// The generated folder is deleted only after a successful transfer. If download
			// returns false, the returned JSON reports the failure.
			if (flag) {
				File deleteFileDir = new File(fileDirPath);
				deleteDir(deleteFileDir);
				json.put("success", true);
				json.put("msg", "下载成功!");
			} else {
				json.put("success", false);
				json.put("msg", "下载失败!");
			}
		} catch (IOException e) {
			logger.debug("SdkUtils:getDownload报错",e);
			json.put("success", false);
			json.put("msg", "下载失败!");
		}finally {
			if (outStream != null) {
				org.apache.commons.io.IOUtils.closeQuietly(outStream);
			}
		}
		return json;
	}

	/**
	 * 根据zip压缩包路径 生成zip压缩包
	 * @param srcSource 文件路径
	 * @return 字节数组
	 * @throws Exception
	 */
	public static byte[] createZip(String srcSource) throws Exception {
		ByteArrayOutputStream outputStream = null;
		ZipOutputStream zos = null;
		// 创建一个新的输出流
		outputStream = new ByteArrayOutputStream();
		// The root is passed with an empty prefix, so entry names are relative to srcSource. A
		// folder holding sdk/x/A.java yields the entries "sdk/", "sdk/x/" and "sdk/x/A.java".
		zos = new ZipOutputStream(outputStream);
		File file = new File(srcSource);
		// 递归压缩文件
		dealFile(zos, file, "");
		// Closing the ZipOutputStream writes the archive's central directory, so it must happen
		// before toByteArray or the bytes would be an incomplete zip.
		IOUtils.closeQuietly(zos);
		return outputStream.toByteArray();
	}

	/**
	 * 递归压缩文件
	 * @param zos
	 * @param file 待压缩的文件
	 * @param dir 压缩后的文件目录
	 * @throws IOException
	 */
	public static void dealFile(ZipOutputStream zos,File file,String dir) throws IOException {
		// 如果不是目录，则进行文件读取和缓冲区压缩
		if (file.isDirectory()) {
			// 若是目录，又进行递归直到为文件
			File[] files = file.listFiles();
			// The top-level call has a blank dir, so the root folder itself gets no entry; every
			// nested folder gets a "name/" entry, which keeps empty folders in the archive.
			if(org.apache.commons.lang3.StringUtils.isNotBlank(dir)){
				zos.putNextEntry(new ZipEntry(dir+"/"));
			}
			// Builds the prefix for children: blank stays blank, "sdk" becomes "sdk/", so a child
			// file is named "sdk/A.java".
			dir = dir.length() == 0 ? "" : dir +"/";
			if(null != files && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					dealFile(zos, files[i], dir+files[i].getName());
				}
			}
		} else {
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file) );
			// For a file the entry name is the accumulated path itself. The contents are read
			// fully into memory by FileUtils rather than through bis, which is opened only to be
			// closed.
			ZipEntry entry = new ZipEntry(dir);
			try {
				zos.putNextEntry(entry);
				byte[] bytes = org.apache.commons.io.FileUtils.readFileToByteArray(file);
				zos.write(bytes);
			}finally {
				IOUtils.closeQuietly(bis);
			}
			zos.flush();
			zos.closeEntry();
		}
	}

	/**
	 * 删除文件及目录
	 * @param dir 文件路径
	 * @return 是否删除成功
	 */
	public static boolean deleteDir(File dir) {
		// A missing path reports false instead of throwing, and the callers here only log that
		// result.
		if (!dir.exists()) {
			return false;
		}
		// 判断是否为文件夹
		if (dir.isDirectory()) {
			// 获取文件夹下所有的文件
			String[] childrens = dir.list();
			// 遍历删除所有的文件和文件夹
			if(null != childrens && childrens.length > 0) {
				for (String child : childrens) {
					//递归
					boolean success = deleteDir(new File(dir, child));
					// Deletion is depth-first and stops at the first child that cannot be removed,
					// so a partial tree may remain and the parent is left in place.
					if (!success) {
						return false;
					}
				}
			}
		}
		// 目录此时为空，可以删除
		return dir.delete();
	}

	/**
	 * 复制整个文件夹的内容
	 *
	 * @param sourcePath String 原文件路径
	 * @param newPath    String 复制后路径
	 * @throws IOException
	 */
	public static void copyDir(String sourcePath, String newPath) throws IOException {
		File file = new File(sourcePath);
		// list() returns null when sourcePath is not a readable directory; then only the target
		// folder is created and nothing is copied.
		String[] filePath = file.list();

		if (!(new File(newPath)).exists()) {
			// A failed mkdirs is only logged; the copies below then fail individually inside
			// copyFile and are logged there too.
			boolean isSuccess = (new File(newPath)).mkdirs(); //如果文件夹不存在 则建立新文件夹
			if (!isSuccess) {
				logger.debug("SdkUtils:151行报错！");
			}
		}

		if (null != filePath && filePath.length > 0) {
			for (int i = 0; i < filePath.length; i++) {
				// Directories recurse with both paths extended by the same child name, so the
				// target mirrors the source layout; files go to copyFile(File, File).
				if ((new File(sourcePath + File.separator + filePath[i])).isDirectory()) {
					copyDir(sourcePath + File.separator + filePath[i], newPath + File.separator + filePath[i]);
				}

				if (new File(sourcePath + File.separator + filePath[i]).isFile()) {
					copyFile(new File(sourcePath + File.separator + filePath[i]), new File(newPath + File.separator + filePath[i]));
				}
			}
		}
	}

	/**
	 * @method_name copyFile
	 * @description 复制文件
	 */
	public static void copyFile(File source, File dest) {
		try {
			// Files.copy is called without REPLACE_EXISTING, so an existing destination raises
			// FileAlreadyExistsException, which is logged at debug and swallowed like any other
			// IOException.
			Files.copy(source.toPath(), dest.toPath());
		} catch (IOException e) {
			logger.debug("SdkUtis:copyFile报错",e);
		}
	}


	/**
	 * 2MB
	 */
	private static final int BUFFER_SIZE_2MB = 1024 * 1024 * 2;

	/**
	 * 复制单个文件
	 *
	 * @param oldPath String 原文件路径
	 * @param newPath String 复制后路径
	 */
	public static void copyFile(String oldPath, String newPath) {
		File oldFile = new File(oldPath);
		File file = new File(newPath);
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(oldFile);
			// FileOutputStream truncates an existing destination. On an error partway through, the
			// partial file stays and the exception is only logged.
			out = new FileOutputStream(file);

			// A 2,097,152-byte buffer is allocated on every call; read may fill less, so only
			// readByte bytes are written each round.
			byte[] buffer = new byte[BUFFER_SIZE_2MB];

			int readByte = 0;
			while ((readByte = in.read(buffer)) != -1) {
				out.write(buffer, 0, readByte);
			}
		} catch (FileNotFoundException e) {
			logger.debug("SdkUtis:copyFile报错,file not found！",e);
		} catch (IOException e) {
			logger.debug("SdkUtis:copyFile报错,io异常！",e);
		} catch (Exception e) {
			logger.debug("SdkUtis:copyFile报错",e);
		} finally {
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
	}


	/**
	 * @return java.lang.String
	 * @method_name getDateString
	 * @description 获取当前时间字符串
	 */
	public static String getDateString() {
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		// A new formatter per call, since SimpleDateFormat is not thread-safe. The result uses the
		// JVM default time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.format(date);
	}

	/**
	 * @return long
	 * @method_name getTimeStamp
	 * @description 获取时间戳
	 */
	public static long getTimeStamp() {
		// Milliseconds since the epoch; callers pass this value to the path helpers so that all
		// folders of one export share one root.
		return Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * 获取sdk生成后名称
	 * @param downloadFileName,timeStamp
	 * @return sdk名称
	 */
	public static String getFileName(String downloadFileName,long timeStamp) {
		// For example "demo" and 1000 give "SDK_JAVA_demo_1000".
		return "SDK_JAVA_"+downloadFileName+"_"+timeStamp;
	}

	/**
	 * @param downloadFileName,timeStamp
	 * @return 生成的SDK文件夹目录
	 * @method_name getFileDirPath
	 * @description 获取生成文件夹目录(临时目录/生成的SDK文件夹)
	 */
	public static String getFileDirPath(String downloadFileName,long timeStamp) {
		// The root of one export sits directly under java.io.tmpdir, so the same name and
		// timestamp always map to the same folder.
		String tempDir = System.getProperty("java.io.tmpdir");
		String fileName = getFileName(downloadFileName,timeStamp);
		return tempDir + File.separator + fileName;
	}

	/**
	 * @param downloadFileName,timeStamp
	 * @return lib目录
	 * @description 获取lib文件目录(临时目录/生成的SDK文件夹/)
	 */
	public static String getLibDirPath(String downloadFileName,long timeStamp) {
		String fileDirPath = getFileDirPath(downloadFileName,timeStamp);
		// The result is the export root with a trailing separator, the same string that getTxtPath
		// returns.
		return fileDirPath + File.separator;
	}

	/**
	 * @param downloadFileName,name,timeStamp
	 * @return bean目录
	 * @description 获取bean文件夹目录(临时目录/生成的SDK文件夹/entity/名称/)
	 */
	public static String getBeanDirPath(String downloadFileName,String name,long timeStamp) {
		String fileDirPath = getFileDirPath(downloadFileName,timeStamp);
		// Yields root/entity/name/ with a trailing separator, so callers may append a file or
		// folder name directly.
		return fileDirPath + File.separator + "entity" + File.separator + name + File.separator;
	}

	/**
	 * @param downloadFileName,name,timeStamp
	 * @return java文件目录
	 * @description 获取java文件夹目录(临时目录/生成的SDK文件夹/sdk/名称/)
	 */
	public static String getSrcDirPath(String downloadFileName,String name,long timeStamp) {
		String fileDirPath = getFileDirPath(downloadFileName,timeStamp);

		// Yields root/sdk/name/, the counterpart of the entity folder for generated source files.
		return fileDirPath + File.separator + "sdk" + File.separator + name + File.separator;
	}

	/**
	 * @param downloadFileName,timeStamp
	 * @return txt目录
	 * @description 获取txt目录
	 */
	public static String getTxtPath(String downloadFileName,long timeStamp) {
		String fileDirPath = getFileDirPath(downloadFileName,timeStamp);
		// Identical to getLibDirPath, so the PDF and the readme land in the same root folder.
		return fileDirPath + File.separator;
	}

	/**
	 * @method_name generateApiFiles
	 * @description 单个函数导出方法
	 */
	public static void generateApiFiles(String srcDirPath,String apiName,String dateString,String funcName,String className,String path,String bodyDemo,
										String beanDirPath,String libDirPath,String txtPath) {
		String line = null;
		OutputStreamWriter out = null;
		BufferedReader br = null;
		InputStreamReader isr = null;
		File modelFile = null;
		String nextLineStr = System.getProperty("line.separator");
		try {
			//导出java文件
			File dirFile = new File(srcDirPath);
			// Any existing content of srcDirPath is deleted first, so each call leaves only this
			// API's test class in that folder.
			if (dirFile.exists()) {
				boolean isSuccess = SdkUtils.deleteDir(dirFile);
				if (!isSuccess) {
					logger.debug("[SdkUtils:generateApiFiles]：216行报错！");
				}
			}
			if (!dirFile.exists()) {
				boolean isSuccess=dirFile.mkdirs();
				if (!isSuccess) {
					logger.debug("[SdkUtils:generateApiFiles]：222行报错！");
				}
			}
			// srcDirPath is expected to end with a separator, as getSrcDirPath provides, so the
			// file lands inside the folder.
			File file = new File(srcDirPath + "ArtemisPostTest_" + apiName + ".java");
			if (file.exists()) {
				boolean isSuccess = SdkUtils.deleteDir(file);
				if (!isSuccess) {
					logger.debug("[SdkUtils:generateApiFiles]：229行报错！");
				}
			}
			if (!file.exists()) {
				boolean isSuccess = file.createNewFile();
				if (!isSuccess) {
					logger.debug("[SdkUtils:generateApiFiles]：235行报错！");
				}
			}
			try {
				// The classpath lookup is tried first; if it cannot resolve to a file, a path
				// relative to the working directory is tried, and a failure there propagates as an
				// IOException.
				modelFile = ResourceUtils.getFile("classpath:templates/ArtemisPostTest.java");
				logger.debug("generateApiFiles():打包前文件目录下获取ArtemisPostTest.java成功！");
				logger.debug("modelFile存在win:" + modelFile.exists());
			}catch (Exception e) {
				modelFile = ResourceUtils.getFile("../resources/templates/ArtemisPostTest.java");
				logger.debug("generateApiFiles():打包后文件目录下获取ArtemisPostTest.java成功！");
				logger.debug("modelFile存在linux:" + modelFile.exists());
			}
			logger.debug("modelFile存在:" + modelFile.exists());
			logger.debug("modelFile路径：" + modelFile.getAbsolutePath());
			isr = new InputStreamReader(new FileInputStream(modelFile), "UTF-8");

			//用于包装InputStreamReader,提高处理字符流的效率
			br = new BufferedReader(isr);
			//创建输出文件
			out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			//复制模板文件到文件夹
			while ((line = br.readLine()) != null) {
				// The template is copied line by line; only a line exactly equal to a tab plus
				// ${function} is swallowed here and replaced by the generated method below.
				if (!("\t${function}").equals(line)) {
					if (line.contains("${createTime}")) {
						line = line.replaceAll("\\$\\{createTime\\}", dateString);
					}

					// A line containing ${result} is replaced entirely, not substituted, by two
					// statements. With funcName "listUsers" these are
					// listUsersResult=listUsers(new ListUsersRequest()) and its println.
					if (line.contains("${result}")) {
						StringBuffer funcNameSb = new StringBuffer();
						funcNameSb.append("\t\tString ").append(funcName).append("Result=").append(funcName).append("(new ").append(toUpperCaseFirstOne(funcName)).append("Request());").append(nextLineStr);
						funcNameSb.append("\t\tSystem.out.println(").append(funcName).append("Result);").append(nextLineStr);
						line = funcNameSb.toString();
					}

					// replaceAll treats the replacement as a regex replacement string, so '$' or
					// '\' in className or dateString have special meaning.
					if (line.contains("${className}")) {
						line = line.replaceAll("\\$\\{className\\}", className);
					}

					out.write(line);
					out.write(nextLineStr);
				}

				if (("\t${function}").equals(line)) {
					StringBuffer sb = new StringBuffer();
					sb.append("\t//").append(apiName).append(nextLineStr);
					sb.append("\tpublic static String ").append(funcName).append("(").append(toUpperCaseFirstOne(funcName)).append("Request ").
							append(funcName).append("Request )").append("{").append(nextLineStr);
					sb.append("\t\tString ").append(funcName).append("DataApi = ARTEMIS_PATH +\"").append(path).append("\";").append(nextLineStr);
					sb.append("\t\tMap<String,String> path = new HashMap<String,String>(2){").append(nextLineStr);
					sb.append("\t\t\t{").append(nextLineStr);
					sb.append("\t\t\t\tput(\"https://\",").append(funcName).append("DataApi);").append(nextLineStr);
					sb.append("\t\t\t}").append(nextLineStr);
					sb.append("\t\t};").append(nextLineStr);
					sb.append("\t\tString body=JSON.toJSONString(").append(funcName).append("Request)").append(";").append(nextLineStr);
					sb.append("\t\tString result =ArtemisHttpUtil.doPostStringArtemis(path,body,null,null,\"application/json\");").append(nextLineStr);
					sb.append("\t\treturn result;").append(nextLineStr);
					sb.append("\t}").append(nextLineStr);
					out.write(sb.toString());
				}
			}
			// The test class is closed before the bean is generated; the finally block closes the
			// streams again, which closeQuietly tolerates.
			IOUtils.closeQuietly(br);
			IOUtils.closeQuietly(out);

			//导出bean文件
			JsonUtils.parseJson2Java(bodyDemo, beanDirPath, toUpperCaseFirstOne(funcName)+"Request.java");

			//导出lib文件夹_说明文档pdf
			try {
				// The PDF and the readme below use the same classpath-first, relative-path-second
				// lookup as the template.
				modelFile = ResourceUtils.getFile("classpath:templates/artemis-http-client说明文档.pdf");
				logger.debug("generateApiFiles():打包前文件目录下的模板获取lib文件夹成功！");
			} catch (Exception e) {
				modelFile = ResourceUtils.getFile("../resources/templates/artemis-http-client说明文档.pdf");
				logger.debug("generateApiFiles():打包后SDK模板文件获取lib文件夹成功！");
			}
			// copyFileToDirectory creates libDirPath if needed and keeps the source file name.
			org.apache.commons.io.FileUtils.copyFileToDirectory(new File(modelFile.getPath()),new File(libDirPath));

			//导出readme.txt
			try {
				modelFile = ResourceUtils.getFile("classpath:templates/readme.txt");
				logger.debug("generateApiFiles():打包前文件目录下的模板获取readme.txt成功！");
			} catch (Exception e) {
				modelFile = ResourceUtils.getFile("../resources/templates/readme.txt");
				logger.debug("generateApiFiles():打包后文件目录下的模板获取readme.txt成功！");
			}
			org.apache.commons.io.FileUtils.copyFileToDirectory(new File(modelFile.getPath()),new File(txtPath));
		}catch (UnsupportedEncodingException e) {
			// Every I/O failure, including the two subclasses caught above, is rethrown unchecked,
			// so generation aborts with the files written so far left on disk.
			throw new UncheckedIOException(e);
		} catch (FileNotFoundException e) {
			throw new UncheckedIOException(e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			IOUtils.closeQuietly(br);
			IOUtils.closeQuietly(isr);
			IOUtils.closeQuietly(out);
		}
	}

	/**
	 * @return 是否含有POST接口
	 * @method_name generateApiGroupFiles
	 * @description 组函数导出方法
	 */
	public static boolean generateApiGroupFiles(List<ApiInfo> apiInfoList,OutputStreamWriter out,BufferedReader br, String srcDirPathStr,
												String beanDirPathStr,String groupName,String dateString,String bodyDemo,String className) {
		String line =null;
		String path=null;
		String apiName = null;
		String httpMethod = null;
		String funcName=null;
		ParamPosition paramPos = null;
		ApiStatus apiStatus = null;
		List<InputParam> paramList = null;
		String nextLineStr = System.getProperty("line.separator");
		StringBuffer funcSb = new StringBuffer();
		StringBuffer funcNameSb = new StringBuffer();
		File modelFile = null;
		InputStreamReader isr = null;
		boolean flag = false;
		// A null or empty list writes nothing, not even the group folder, and returns false.
		if(apiInfoList != null && apiInfoList.size() > 0) {
			try {
				try {
					modelFile = ResourceUtils.getFile("classpath:templates/ArtemisPostTest.java");
					logger.debug("generateApiGroupFiles():打包前文件目录下的模板获取ArtemisPostTest.java成功！");
				}catch (Exception e) {
					modelFile = ResourceUtils.getFile("../resources/templates/ArtemisPostTest.java");
					logger.debug("generateApiGroupFiles():打包后文件目录下的模板获取ArtemisPostTest.java成功！");
				}
				isr = new InputStreamReader(new FileInputStream(modelFile),"UTF-8");

				//用于包装InputStreamReader,提高处理字符流的效率
				br = new BufferedReader(isr);

				// The group folder is wiped and recreated, which removes any earlier output there;
				// getGroup relies on this happening before the child groups are generated.
				File groupNameFile = new File(srcDirPathStr);
				if (groupNameFile.exists()) {
					boolean isSuccess = deleteDir(groupNameFile);
					if (!isSuccess) {
						logger.debug("DocxUtils:345行报错！");
					}
				}
				if (!groupNameFile.exists()) {
					boolean isSuccess = groupNameFile.mkdirs();
					if (!isSuccess) {
						logger.debug("DocxUtils:351行报错！");
					}
				}
				File file = new File(srcDirPathStr+File.separator + "ArtemisPostTest_" + groupName + ".java");
				if (file.exists()) {
					boolean isSuccess = file.delete();
					if (!isSuccess) {
						logger.debug("SdkUtils:359行报错！");
					}
				}

				if (!file.exists()) {
					boolean isSuccess = file.createNewFile();
					if (!isSuccess) {
						logger.debug("SdkUtils:365行报错！");
					}
				}

				//创建输出文件
				out = new OutputStreamWriter(new FileOutputStream(file),"UTF-8");
				//复制模板文件到文件夹
				while ((line  = br.readLine()) != null) {
					// First pass: the template is copied verbatim up to and including the first
					// line containing ${createTime}, and the rest is left unread in br for after
					// the methods are built. Without such a line the whole template is copied here
					// and the second pass writes nothing.
					if(line.contains("${createTime}")) {
						line = line.replaceAll("\\$\\{createTime\\}", dateString);
						out.write(line);
						out.write(nextLineStr);
						break;
					}
					out.write(line);
					out.write(nextLineStr);
				}

				// Kept so that each API starts again from the fallback rather than inheriting the
				// previous API's body demo.
				String defaultBodyDemo = bodyDemo;
				// Same ordering rule as the groups: weight ascending, then API name, which fixes
				// the order of the generated methods.
				apiInfoList.sort((p1, p2) -> {
                    if ((p1.getWeight() - p2.getWeight()) != 0) {
                        return p1.getWeight() - p2.getWeight();
                    }
                    return p1.getApiName().compareTo(p2.getApiName());
                });
				for (ApiInfo apiInfo:apiInfoList) {
					apiName = apiInfo.getApiName();
					path = apiInfo.getPath();
					// The method name is the last path segment, for example "/a/v1/users/list"
					// gives "list"; a path without '/' is used whole, since lastIndexOf returns
					// -1.
					funcName = path.substring(path.lastIndexOf("/")+1);
					httpMethod = apiInfo.getHttpMethod();
					// Non-POST APIs are ignored entirely. Any POST API sets the return flag, even
					// one that is not ONLINE and so gets no method.
					if(httpMethod.equalsIgnoreCase("POST")) {
						flag = true;
						bodyDemo = defaultBodyDemo;
						apiStatus = apiInfo.getStatus();
						paramList = apiInfo.getInParms();
						if (paramList != null && paramList.size() > 0) {
							for(InputParam inputParam : paramList) {
								paramPos = inputParam.getParamPos();
								// Only the first Body-position parameter's demo is used to build
								// the request bean.
								if (ParamPosition.Body.equals(paramPos)) {
									bodyDemo = inputParam.getDemo();
									break;
								}
							}
						}
						// Methods and calls are collected in two buffers and inserted later at the
						// ${function} and ${result} marks.
						if (apiStatus.equals(ApiStatus.ONLINE)) {
							funcSb.append("\t//").append(apiName).append(nextLineStr);
							funcSb.append("\tpublic static String ").append(funcName).append("(").append(toUpperCaseFirstOne(funcName)).append("Request ").
									append(funcName).append("Request )").append("{").append(nextLineStr);
							funcSb.append("\t\tString ").append(funcName).append("DataApi = ARTEMIS_PATH +\"").append(path).append("\";").append(nextLineStr);
							funcSb.append("\t\tMap<String,String> path = new HashMap<String,String>(2){").append(nextLineStr);
							funcSb.append("\t\t\t{").append(nextLineStr);
							funcSb.append("\t\t\t\tput(\"https://\",").append(funcName).append("DataApi);").append(nextLineStr);
							funcSb.append("\t\t\t}").append(nextLineStr);
							funcSb.append("\t\t};").append(nextLineStr);
							funcSb.append("\t\tString body=JSON.toJSONString(").append(funcName).append("Request)").append(";").append(nextLineStr);
							funcSb.append("\t\tString result =ArtemisHttpUtil.doPostStringArtemis(path,body,null,null,\"application/json\");").append(nextLineStr);
							funcSb.append("\t\treturn result;").append(nextLineStr);
							funcSb.append("\t}").append(nextLineStr);
							funcSb.append(nextLineStr);

							// The apiName is part of the result variable name, for example
							// list_Users_Result, so each API gets its own variable in the
							// generated main code.
							funcNameSb.append("\t\tString ").append(funcName).append("_").append(apiName).append("_").append("Result=")
									.append(funcName).append("(new ").append(toUpperCaseFirstOne(funcName)).append("Request());").append(nextLineStr);
							funcNameSb.append("\t\tSystem.out.println(").append(funcName).append("_").append(apiName).append("_").append("Result);").append(nextLineStr);
							funcNameSb.append(nextLineStr);

							//把生成的bean文件内容copy到对应接口目录里面去
							String entityDirPath=beanDirPathStr+File.separator+apiName+File.separator;
							// Each API gets its own entity subfolder named after apiName, so APIs
							// that share a funcName write their request classes to different
							// folders.
							JsonUtils.parseJson2Java(bodyDemo, entityDirPath, toUpperCaseFirstOne(funcName)+"Request.java");
						}
					}
				}

				// Second pass over the rest of the template: the ${function} line is replaced by
				// all collected methods and the ${result} line by all collected calls.
				while ((line  = br.readLine()) != null) {
					if (("\t${function}").equals(line)) {
						out.write(funcSb.toString());
						out.write(nextLineStr);
					}

					if (!("\t${function}").equals(line)) {
						if(line.contains("${result}")){
							line = funcNameSb.toString();
						}

						// ${className} is substituted only in lines after the ${createTime} line;
						// lines written in the first pass are copied unchanged.
						if (line.contains("${className}")) {
							line = line.replaceAll("\\$\\{className\\}", className);
						}

						out.write(line);
						out.write(nextLineStr);
						//强制输出缓冲区内容
						out.flush();
					}
				}
			} catch (FileNotFoundException e) {
				throw new UncheckedIOException(e);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			} finally {
				IOUtils.closeQuietly(out);
				IOUtils.closeQuietly(br);
			}
		}
		// True when the list held at least one POST API; getGroup discards this value.
		return flag;
	}
}
