/*
 * Turns a share-page URL into a direct file link by scraping HTML and posting to an ajax endpoint,
 * then streams the file to disk with progress callbacks. Download fetches the page, follows the
 * iframe src on the same host, and pulls three values from its inline script after removing spaces
 * and tabs. It posts those values and builds the final URL from the dom and url fields of the JSON
 * reply. httpDownload writes to a sibling file named with ".obj" appended and renames it only when
 * the byte count matches Content-Length. The page helpers return "" on any error, and Download
 * turns that into an exception.
 */
package com.project.scanproblem.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class LanZouDownload {
    /**
     * Returns the text between the first left and the next right after it. An empty or null left
     * starts at 0, a missing left gives "", and an empty or missing right runs to the end. For
     * example, "a[xy]b" with "[" and "]" gives start 2, end 4, and the result "xy".
     */
    private static String getSubString(String text, String left, String right) {
        int start = 0, end;
        if (left != null && !left.isEmpty()) {
            start = text.indexOf(left);
            if (start <= -1)
                return "";
            else
                start += left.length();
        }
        end = text.indexOf(right, start);
        end = end >= 0 && right != null && !right.isEmpty() ? end : text.length();
        if (start > end)
            return "";
        return text.substring(start, end);
    }

    public static boolean Download(String url, File saveFile, OnProgressListening listening) throws Exception {
        URL URL = new URL(url);
        String domUrl = URL.getProtocol() + "://" + URL.getHost();

        String httpText1 = httpGET(url, null);
        // Removing the commented-out iframe opening keeps getSubString from matching it before the
        // real iframe.
        httpText1 = httpText1.replaceAll("<!--<iframe", "");
        String substring1 = getSubString(httpText1, "<iframe", "</iframe>");
        // The src is a host-relative path, so it is prefixed with domUrl on the next request.
        String substring2 = getSubString(substring1, "src=\"", "\"");
        if (substring2.isEmpty()) throw new Exception("解析地址错误");
        String httpText2 = httpGET(domUrl + substring2, null);
        // With spaces and tabs removed, the markers can be matched no matter how the page is
        // spaced, which is why they are written without spaces; spaces inside the extracted values
        // are removed too.
        httpText2 = httpText2.replaceAll(" ", "");
        httpText2 = httpText2.replaceAll("\t", "");
        String websignkey = getSubString(httpText2, "varwebsignkey='", "';");
        String signs = getSubString(httpText2, "varajaxdata='" + "", "'");
        String sign = getSubString(httpText2, "'sign':'", "'");
        if (sign.isEmpty()) throw new Exception("解析地址错误");
        // The three scraped values are URL-encoded; the other form fields are fixed.
        String postData = "action=downprocess&signs=" + URLEncoder.encode(signs, "utf-8") + "&sign=" + URLEncoder.encode(sign, "utf-8") + "&ves=1&websign=&websignkey=" + URLEncoder.encode(websignkey, "utf-8");
        // The iframe page is sent as Referer for the ajax call.
        String json = httpPOST(domUrl + "/ajaxm.php", postData, null, domUrl + substring2);
        if (json.isEmpty()) throw new Exception("解析地址错误");
        JSONObject jsonObject = new JSONObject(json);
        // A missing dom or url key makes getString throw, and that exception propagates out of
        // Download.
        String downUrl = jsonObject.getString("dom") + "/file/" + jsonObject.getString("url");
        return httpDownload(downUrl, null, saveFile, listening);
    }


    public static boolean httpDownload(String url, String cookie, File saveFile, OnProgressListening listening) throws Exception {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            File dir = new File(saveFile.getParent());
            if (!dir.exists() || !saveFile.getParentFile().isDirectory()) {
                saveFile.getParentFile().mkdirs();
            }
            // The download goes to a temporary sibling file, so a partial download never appears
            // under the final name.
            File saveFileTem = new File(saveFile + ".obj");
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(saveFileTem));
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            if (cookie != null)
                connection.addRequestProperty("Cookie", cookie);
            connection.addRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,*/*;q=0.8");
            connection.addRequestProperty("Accept-Encoding", "gzip, deflate, br");
            connection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:97.0) Gecko/20100101 Firefox/97.0");
            connection.addRequestProperty("Referer", url);
            connection.addRequestProperty("Accept-Language", " zh-CN,zh;q=0.8,zh-TW;q=0.7,zh-HK;q=0.5,en-US;q=0.3,en;q=0.2");
            connection.connect();
            // A response without a Content-Length header throws here, and the catch below rethrows
            // it as the generic download exception.
            long fileSize = Long.parseLong(connection.getHeaderFields().get("Content-Length").get(0));
            bufferedInputStream = new BufferedInputStream(connection.getInputStream());
            long downSize = 0;
            byte[] data = new byte[1024];
            int len;
            int lastProgress = -1;
            while ((len = bufferedInputStream.read(data, 0, 1024)) > 0) {
                // Progress is computed from the bytes received before this chunk, so the first
                // report is 0 and 100 is never reported. For example, with fileSize 2048 and two
                // 1024-byte reads, the reports are 0 and then 50.
                int progress = (int) ((float) downSize / fileSize * 100.0);
                // The listener is called only when the whole-number percentage changes, so it gets
                // at most one call per percent.
                if (progress != lastProgress) {
                    if (listening != null)
                        listening.progress(progress);
                    lastProgress = progress;
                }
                downSize += len;
                bufferedOutputStream.write(data, 0, len);
            }
            bufferedOutputStream.flush();
            close(bufferedInputStream, bufferedOutputStream);
            // A short download deletes the temporary file and returns false; a complete one is
            // renamed to saveFile.
            boolean isComplete = fileSize == downSize;
            if (!isComplete) {
                saveFileTem.delete();
            } else {
                saveFileTem.renameTo(saveFile);
            }
            return isComplete;
        } catch (IOException | RuntimeException e) {
            // Both streams are closed, and any IO or runtime error is replaced by a plain
            // Exception with a fixed message.
            close(bufferedInputStream, bufferedOutputStream);
            throw new Exception("下载报错");
        }
    }

    /**
     * Each non-null stream is closed, and close errors are swallowed so that one failure does not
     * stop the rest from closing.
     */
    private static void close(Closeable... closeable) {
        for (Closeable c : closeable) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public interface OnProgressListening {
        void progress(int percentage);
    }

    /**
     * Lines are joined without newlines, so the page comes back as one line; any error gives "".
     */
    private static String httpGET(String url, String cookie) {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestMethod("GET");
            if (cookie != null)
                httpURLConnection.addRequestProperty("Cookie", cookie);
            httpURLConnection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:97.0) Gecko/20100101 Firefox/97.0");
            httpURLConnection.addRequestProperty("Referer", url);
            httpURLConnection.connect();
            String str = "";
            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                str = str + line;
            }
            reader.close();
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * No method is set, but setDoOutput(true) makes HttpURLConnection send a POST. Referer falls
     * back to the URL itself, and any error gives "".
     */
    private static String httpPOST(String url, String postData, String cookie, String referer) {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            if (cookie != null)
                httpURLConnection.addRequestProperty("Cookie", cookie);
            if (referer != null)
                httpURLConnection.addRequestProperty("Referer", referer);
            else httpURLConnection.addRequestProperty("Referer", url);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.connect();
            PrintWriter printWriter = new PrintWriter(httpURLConnection.getOutputStream());
            printWriter.print(postData);
            printWriter.close();
            String str = "";
            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                str = str + line;
            }
            reader.close();
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
