/*
 * fastjson bodies for Retrofit. Requests are written as JSON. Replies come in an envelope,
 * {"ret":1,"data":...} on success and {"ret":<other>,"msg":"..."} on failure: the data is read
 * into the service's type by its @JSONField names (String gives the JSON text, Void nothing), and
 * a failure becomes a ClientErrorException carrying the server's message.
 */
package cn.galbelor.zuiyouLite.common.network.converter;

import cn.galbelor.zuiyouLite.common.network.custom.exception.ClientErrorException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static Converter.Factory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                return RequestBody.create(JSON_TYPE, JSON.toJSONString(value));
            }
        };
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                JSONObject envelope;
                try {
                    envelope = JSON.parseObject(body.string());
                } finally {
                    body.close();
                }
                if (envelope.getIntValue("ret") != 1) {
                    throw new ClientErrorException(envelope.getString("msg"));
                }
                Object data = envelope.get("data");
                if (type == Void.class) {
                    return null;
                }
                if (type == String.class) {
                    return data == null ? null : JSON.toJSONString(data);
                }
                return data == null ? null : JSON.parseObject(JSON.toJSONString(data), type);
            }
        };
    }
}
