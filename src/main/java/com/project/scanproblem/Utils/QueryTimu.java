/*
 * Sends one question to several answer sources at once and reports each hit through Call. The
 * first argument of Call tags the source: 0 for the personal bank, 1 for configurable request
 * templates, 2 for the server question list and 3 for the script-driven HTML search. All lookups
 * are asynchronous, so one question can yield many callbacks, in any order, on background threads.
 * getAnswer then fetches the answer for an item picked from a method 2 or 3 list, reporting
 * through ReCall. The code relies on the shared static state Appinfo.userToken and CookieChatiba.
 */
package com.project.scanproblem.Utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.project.scanproblem.Enum.HttpApiEnum;
import com.project.scanproblem.pojo.Appinfo;
import com.project.scanproblem.pojo.QueryTitleRequest;
import com.project.scanproblem.pojo.QuestionData;
import com.project.scanproblem.pojo.Requ;
import com.project.scanproblem.pojo.Rest;
import com.project.scanproblem.pojo.RestString;
import com.project.scanproblem.pojo.RestTitleList;
import com.project.scanproblem.pojo.Titles;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.NativeArray;

public class QueryTimu {
    /**
     * Drops a leading type label that ends in "题]" when it appears within the first ten
     * characters. For example, "[单选题] 1+1=?" is split on "题] " and gives "1+1=?". Titles shorter
     * than ten characters are returned as they are, and only the piece after the first label is
     * kept.
     */
    public static String FilterString(String title){
        if(title.length()<10){
            return title;
        }
        String title_front = title.substring(0,10);
        if(title_front.contains("题] ")){
            return title.split("题] ")[1].trim();
        }else if(title_front.contains("题]")){
            return title.split("题]")[1].trim();
        }else return title;
    }

    /**
     * Static cookie string passed to the getQueryHtml script on every HTML search; it starts
     * empty.
     */
    public static String CookieChatiba = "";

    /***
     * 查询题目
     * @param title 题目
     * @param call  回调函数
     */
    public static void query(String title, Call call, QueryTitleRequest queryTitleRequest) {
        String title_encode;
        try {
            // The title is URL-encoded so it can be dropped into template URLs and bodies. If the
            // charset were unsupported, the raw title is used instead.
            title_encode = URLEncoder.encode(title,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            title_encode = title;
        }
        // Declared raw so one listener serves both the GET and POST helpers. Network failures are
        // ignored silently.
        final OkHttpUtil.Listening listening = new OkHttpUtil.Listening<String>() {
            @Override
            public void onFailure(IOException e) {
            }

            @Override
            public void onResponse(String str) {
                // Re-serializes JSON array or object bodies in compact form. Non-JSON text fails
                // both parses and passes through unchanged.
                try {
                    str = JSON.parseArray(str).toString();
                }catch (Exception ignore){}
                try {
                    str = JSON.parseObject(str).toString();
                }catch (Exception ignore){}
                // Strips every space, newline, carriage return and tab, including those inside
                // answers. Marker strings in a template must therefore be written without
                // whitespace.
                str = str.replaceAll(" ","").replaceAll("\n","").replaceAll("\r","").replaceAll("\t","");//消除多余空格
                // When a template sets verifyStr, a body that lacks it is treated as a miss. It is
                // dropped before upload or extraction.
                if(queryTitleRequest.verifyStr!=null && !queryTitleRequest.verifyStr.isEmpty() && !str.contains(queryTitleRequest.verifyStr)){
                    return;
                }
                // The question and normalized body are posted to uploadRequest with no listener,
                // so the outcome is never observed.
                Requ requ = new Requ();
                requ.setTitle(title);
                requ.setResponseBody(str);

                Map<String , String> heads = new HashMap<>();
                heads.put("Authorization",Appinfo.userToken);
                OkHttpUtil.POST(HttpApiEnum.uploadRequest,heads,requ, RestString.class, null);

                Map<String ,String> result = queryTitleRequest.result;
                // A field is extracted only when both its start and end markers exist.
                // getSubString yields an empty string if the start marker is absent.
                String getTitle = result.containsKey("titleStart") && result.containsKey("titleEnd")?Util.getSubString(str, result.get("titleStart"), result.get("titleEnd")):null;
                String getAnswer = result.containsKey("answerStart") && result.containsKey("answerEnd")?Util.getSubString(str,result.get("answerStart"), result.get("answerEnd")):null;
                // Empty extractions become null and hits get a label. For example, body {"a":"2"}
                // with answerStart "a":" and answerEnd " gives "答案：2".
                getTitle = (getTitle!=null && !getTitle.isEmpty())?"题目："+getTitle:null;
                getAnswer = (getAnswer!=null && !getAnswer.isEmpty())?"答案："+getAnswer:null;
                // Only an extracted answer is reported, as method 1. The title slot may still be
                // null.
                if(getAnswer!=null){
                    call.call(1,getTitle,getAnswer,null);
                }
            }
        };

        // "###" is the title placeholder in both url and data. data must be non-null even for GET
        // templates.
        String url = queryTitleRequest.url.replaceAll("###",title_encode);
        String data = queryTitleRequest.data.replaceAll("###",title_encode);
        // Templates whose type is neither exactly GET nor POST send nothing.
        if("GET".equals(queryTitleRequest.type)){
            OkHttpUtil.GET(url,queryTitleRequest.heads,listening);
        }else if("POST".equals(queryTitleRequest.type)){
            OkHttpUtil.POST(url,queryTitleRequest.heads,data,listening);
        }
    }

    /**
     * The filtered title goes first to the personal bank (only with a login token), then to every
     * configured template, then to the HTML search. Because all of these are asynchronous, their
     * callbacks can arrive in any order.
     */
    public static void query(String title, Call call){
        title = FilterString(title);
        if(Appinfo.userToken!=null && !Appinfo.userToken.isEmpty()){
            userQuery(title,call);
        }
        for(QueryTitleRequest queryTitleRequest : Appinfo.QUERY_TITLE_REQUEST){
            query(title,call,queryTitleRequest);
        }
        htmlQuery(title,call);
    }

    public static void htmlQuery(String title, Call call){
        if(Appinfo.appinfo.isUseExternalApi()){
            // Runs only when external APIs are enabled. The script result is read as an array of
            // pairs, each holding an id at index 0 and text at index 1.
            JsExecUtils.exec(result -> {
                NativeArray nativeArray = (NativeArray) result;
                for(int i=0;i<nativeArray.size();i++){
                    NativeArray array = (NativeArray) nativeArray.get(i);
                    // Reported as method 3, with the text as title and the trimmed id in the other
                    // slot for a later getAnswer.
                    call.call(3,array.get(1).toString(),null, array.get(0).toString().trim()) ;
                }
            },"getQueryHtml",title,CookieChatiba);
        }

        // The server question list is requested even without a login. A null token is then skipped
        // by OkHttpUtil's header loop.
        Requ rq = new Requ();
        rq.setUserId(Appinfo.userToken);
        rq.setData(title);
        final Map<String , String> heads = new HashMap<>();
        heads.put("Authorization",Appinfo.userToken);

        OkHttpUtil.POST(HttpApiEnum.userQueryTitle1,heads, rq, new TypeReference<Rest<List<QuestionData>>>() {
        }, new OkHttpUtil.Listening<Rest<List<QuestionData>>>() {
            /***
             * 获取题目搜索结果错误信息
             */
            @Override
            public void onFailure(IOException e) {
            }
            /***
             * 获取题目搜索结果信息
             */
            @Override
            public void onResponse(Rest<List<QuestionData>> rest) {
                // A non-200 code or missing data is shown as a single method 2 load-error entry.
                if(rest.getCode()!=200 || rest.getData()==null){
                    call.call(2,"加载错误",null,null);
                    return;
                }
                // Each question's options are appended on separate lines. Its id rides in the
                // other slot so getAnswer can fetch the answer later.
                for (QuestionData title : rest.getData()) {
                    StringBuffer content = new StringBuffer();
                    content.append(title.getQuestion());
                    if(title.getOptions()!=null){
                        for (String item : title.getOptions()) {
                            content.append("\n").append(item);
                        }
                    }
                    call.call(2,content.toString() ,null, title.getId()) ;
                }
            }
        });
    }


    /**
     * Searches the user's personal bank. Every outcome is reported as method 0 with the message in
     * the answer slot: found items, "not found" on an empty list, a login prompt on 401, otherwise
     * the server message.
     */
    private static void userQuery(String title,final Call call){
        Requ rq = new Requ();
        rq.setUserId(Appinfo.userToken);
        rq.setData(title);
        Map<String , String> heads = new HashMap<>();
        heads.put("Authorization",Appinfo.userToken);

        OkHttpUtil.POST(HttpApiEnum.userQueryTitle,heads, rq, RestTitleList.class, new OkHttpUtil.Listening<RestTitleList>() {
                    /***
                     * 获取服务器题库出错
                     */
                    @Override
                    public void onFailure(IOException e) {
                    }
                    /***
                     * 获取题目搜索结果信息
                     */
                    @Override
                    public void onResponse(RestTitleList rest) {
                        if(rest.getCode() == 200){
                            if(rest.getData()==null || rest.getData().size() == 0){
                                call.call(0,null,"个人题库无此题目",null);
                            }else{
                                for(int i=0;i<rest.getData().size();i++){
                                    Titles title = rest.getData().get(i);
                                    call.call(0,"题目："+title.getTitle(),"答案："+title.getAnswer(),null);
                                }
                            }
                        }else if(rest.getCode() == 401){
                            call.call(0,null,"请登录账号",null);
                        }else{
                            call.call(0,null,rest.getMsg(),null);
                        }
                    }
        });
    }

    public static void getAnswer(Requ requ, ReCall reCall){
        // Only types "2" and "3" are handled. Any other type gets no ReCall at all.
        if("2".equals(requ.getType())){
            Map<String , String> heads = new HashMap<>();
            heads.put("Authorization",Appinfo.userToken);
            OkHttpUtil.POST(HttpApiEnum.userQueryGetAnswer,heads, requ, new TypeReference<Rest<List<String>>>() {
            }, new OkHttpUtil.Listening<Rest<List<String>>>() {
                /***
                 * 获取题目搜索结果错误信息
                 */
                @Override
                public void onFailure(IOException e) {
                    reCall.error("访问错误");
                }
                /***
                 * 获取题目搜索结果信息
                 */
                @Override
                public void onResponse(Rest<List<String>> rest) {
                    if(rest.getCode() == 200){
                        // The answer list is rendered by List.toString, so answers A and C show as
                        // "答案：[A, C]".
                        reCall.successful("答案："+ rest.getData());
                    }else if(rest.getCode() == 401){
                        reCall.error("请登录账号");
                    }else{
                        reCall.error(rest.getMsg());
                    }
                }
            });
        }else if("3".equals(requ.getType())){
            // The getId script returns either "error" or a JSON string carrying titleId and
            // responseStr, which together form the answer request.
            JsExecUtils.exec(result -> {
                String str = (String) result;
                if("error".equals(str)){
                    reCall.error("获取题目信息错误请重试。code：202");
                    return;
                }
                String id = null;
                String responseStr = null;
                // A parse failure leaves id null and is reported below as code 203.
                try{
                    JSONObject param = JSON.parseObject(str);
                    id = param.getString("titleId");
                    responseStr = param.getString("responseStr");
                }catch (Exception e){
                }

                if(id == null ){
                    reCall.error("获取题目信息错误请重试。code：203");
                    return;
                }

                // The id and script response are joined with "<<==<<". For example, "42" and "abc"
                // give "42<<==<<abc". A missing responseStr is appended as the text null.
                requ.setData(id+"<<==<<"+responseStr);
                Map<String , String> heads = new HashMap<>();
                heads.put("Authorization",Appinfo.userToken);
                OkHttpUtil.POST(HttpApiEnum.userQueryGetAnswer,heads, requ, new TypeReference<Rest<List<String>>>() {
                }, new OkHttpUtil.Listening<Rest<List<String>>>() {
                    /***
                     * 获取题目搜索结果错误信息
                     */
                    @Override
                    public void onFailure(IOException e) {
                        reCall.error("访问错误");
                    }
                    /***
                     * 获取题目搜索结果信息
                     */
                    @Override
                    public void onResponse(Rest<List<String>> rest) {
                        if(rest.getCode() == 200){
                            reCall.successful("答案："+ rest.getData());
                        }else if(rest.getCode() == 401){
                            reCall.error("请登录账号");
                        }else{
                            reCall.error(rest.getMsg());
                        }
                    }
                });
            },"getId",requ.getId());
        }
    }


    /**
     * method names the source (0 to 3). title and answer may each be null, and other carries an
     * item id when one exists.
     */
    public interface Call{
        void call(int method,String title,String answer,Object other);
    }

    /**
     * Exactly one of these is called per handled getAnswer request.
     */
    public interface ReCall{
        void successful(String str);
        void error(String str);
    }

}
