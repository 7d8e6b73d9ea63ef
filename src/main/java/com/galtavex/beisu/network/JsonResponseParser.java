/*
 * Turns a response body into an object of the requested class for the xUtils request pipeline,
 * using Gson with custom adapters for boxed and primitive double and int fields. checkResponse
 * does nothing, so parse gets the body with no status check first.
 */
package com.galtavex.beisu.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galtavex.beisu.network.inteface.DoubleTypeAdapter;
import com.galtavex.beisu.network.inteface.IntegerTypeAdapter;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        // Only resultClass is used, so generic information in resultType is dropped: a List<Foo>
        // result is parsed by its raw class. A new Gson is built on each call.
        return createGson().fromJson(result, resultClass);
    }
    public Gson createGson() {
        // Adapters are registered for both the boxed and the primitive type because Gson matches
        // adapters by exact type, so a field declared int would otherwise skip IntegerTypeAdapter.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Double.class, new DoubleTypeAdapter())
                .registerTypeAdapter(double.class, new DoubleTypeAdapter())
                .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
                .registerTypeAdapter(int.class, new IntegerTypeAdapter())
                .create();
        return gson;
    }
}
