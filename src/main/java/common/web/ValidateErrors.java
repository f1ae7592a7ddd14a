/*
 * Collects validation messages by field name and renders them as XML, as a JavaScript array
 * literal, or as a plain "name,message;..." string. The errors map holds the text, and the keys
 * list records the order in which each name was first reported. Every output walks keys, so fields
 * appear in that order. A repeated name has its new message appended after a newline.
 */
package common.web;

import common.util.ConvertUtil;
import common.util.ValidateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收集表单验证错误信息。
 */
public class ValidateErrors implements Serializable {

    /**
     * Field name to message text; several messages for one name are joined with "\n".
     */
    private Map<String,String> errors  = new HashMap<String,String>();
    /**
     * Names in the order they were first added, which keeps the rendered output in a stable order
     * that a HashMap alone would not give.
     */
    private List<String> keys = new ArrayList<String>();

    public ValidateErrors() {
    }

    /**
     * 判断是否有错误
     *
     * @return
     */
    public boolean hasError() {
        return (errors.size() > 0);
    }

    public void addError(String name) {
        addError(name, "");
    }

    public void addError(String name, String message) {
    	// ASCII commas and semicolons become full-width ones, so a message cannot contain the
    	// separators that toString uses. message must not be null, because replaceAll would throw.
    	message=message.replaceAll(",", "，");
    	message=message.replaceAll(";", "；");
    	message=ConvertUtil.toPlainText(message);
        // The first message for a name also records the name in keys; later messages only extend
        // the stored text.
        if (ValidateUtil.isNull(errors.get(name))) {
            errors.put(name, message);
            keys.add(name);
        } else {
            errors.put(name, errors.get(name) + "\n" + message);
        }
    }

    
    /**
     * Names and messages go into CDATA sections without further escaping, so markup characters in
     * them are kept as they are.
     */
    public String toXML(){
    	StringBuffer sb=new StringBuffer();
    	sb.append("<validate>");
        for (String key : keys) {
            sb.append("<error>");
            sb.append("<name><![CDATA[");
            sb.append(key);
            sb.append("]]></name>");
            sb.append("<message><![CDATA[");
            sb.append(errors.get(key));
            sb.append("]]></message>");
            sb.append("</error>");
		}
    	sb.append("</validate>");
    	return sb.toString();
    }
    
    /**
     * Builds an object literal with unquoted keys and single-quoted strings, which makes it
     * JavaScript rather than strict JSON; for example, one error "age" with message "bad" gives
     * [{name:'age',message:'bad'}].
     */
    public String toJSON(){
    	StringBuffer sb=new StringBuffer();
    	sb.append("[");
        for (int i = 0; i< keys.size(); i++) {
        	String key= keys.get(i);
            sb.append("{");
            sb.append("name:'");
            sb.append(escapeJsString(key)+"',");
            sb.append("message:'");
            sb.append(escapeJsString(errors.get(key))+"'");
            sb.append("}");
            if(i<keys.size()-1){
            	sb.append(",");
            }
		}
    	sb.append("]");
    	return sb.toString();
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\': out.append("\\\\"); break;
            case '\'': out.append("\\'"); break;
            case '"': out.append("\\\""); break;
            case '\n': out.append("\\n"); break;
            case '\r': out.append("\\r"); break;
            case '<': out.append("\\u003c"); break;
            case '>': out.append("\\u003e"); break;
            case '\u2028': out.append("\\u2028"); break;
            case '\u2029': out.append("\\u2029"); break;
            default: out.append(c);
            }
        }
        return out.toString();
    }
    
    /**
     * https_80web,https_80web;http_80web,http 服务未启动.
     * 
     */
    public String toString() {
        // Example: errors a→x and b→y, added in that order, give "a,x;b,y".
        StringBuffer sb =new StringBuffer();
        for (int i = 0; i< keys.size(); i++) {
        	String key= keys.get(i);
        	sb.append(key);
            sb.append(",");
            sb.append(errors.get(key));
            if(i<keys.size()-1){
            	sb.append(";");
            }
		}
        return sb.toString();
    }
}
