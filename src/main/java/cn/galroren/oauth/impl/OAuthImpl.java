package cn.galroren.oauth.impl;

import cn.galroren.oauth.OAuth;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of the providers: turns a provider's flat JSON answer into a map of its fields.
 */
public abstract class OAuthImpl implements OAuth {

  /** The key under which Json2Map keeps a body that is no JSON object, e.g. HttpImpl's error text. */
  public static final String ATTRI_ERROR = "error";

  /**
   * 将返回的JSON转为Map
   * @param json  the response body
   * @return the fields by name, numbers and nested values as their JSON text; a body that is no
   *         JSON object (HttpImpl's failure text) comes back whole under ATTRI_ERROR
   */
  protected Map<String, String> Json2Map(String json) {
    Map<String, String> map = new HashMap<String, String>();
    JsonObject object;
    try {
      object = JsonParser.parseString(json).getAsJsonObject();
    } catch (RuntimeException e) {
      map.put(ATTRI_ERROR, json);
      return map;
    }
    for (Map.Entry<String, JsonElement> e : object.entrySet()) {
      JsonElement v = e.getValue();
      map.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
    }
    return map;
  }
}
