/*
 * Describes one HTTP request: URL, header and result maps, verification string and body,
 * defaulting to GET with an empty body.
 */
package com.project.scanproblem.pojo;

import java.util.HashMap;
import java.util.Map;

/**
 * 方便添加请求url与返回的结果校验
 */
public class QueryTitleRequest {
    public String url;
  public Map<String, String> heads = new HashMap<>();
  public Map<String, String> result = new HashMap<>();
  public String type = "GET";
  public String verifyStr;
  public String data = "";
}
