/*
 * Sends a request through an OkHttp interceptor that follows redirects itself and, when that
 * fails, retries the same URL on alternate hosts. The interceptor is a lazily created singleton.
 * It first sends the caller's request. If that throws or its response fails isSuccessful(), it
 * swaps the host text for each of that host's backup hosts in turn, keeping the original host
 * under a "Host" header. A backup host that succeeds moves to the front of its list, so later
 * calls try it first. When backupHostMap is null, the chain simply proceeds.
 */
package com.danikula.videocache.interceptor;

import com.izuiyou.log.core.Logger;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.http.HttpMethod;

import static java.net.HttpURLConnection.HTTP_MOVED_PERM;
import static java.net.HttpURLConnection.HTTP_MOVED_TEMP;
import static java.net.HttpURLConnection.HTTP_MULT_CHOICE;
import static java.net.HttpURLConnection.HTTP_SEE_OTHER;

public class BackupHostInterceptor implements Interceptor {

    // maximum number of follow-up requests
    private int maxFollowUps = 20;
    // original host -> backup hosts
    private Map<String, List<String>> backupHostMap = new HashMap<>();

    /**
     * The single shared instance, created on the first call of getInstance().
     */
    private static BackupHostInterceptor instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static BackupHostInterceptor getInstance() {
        if (instance == null){
            synchronized(BackupHostInterceptor.class){
                if (instance == null){
                    instance = new BackupHostInterceptor();
                }
            }
        }
        return instance;
    }

    private BackupHostInterceptor() {

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Logger.log("ProxyCahce", "intercept() called with: chain = [" + chain + "]");
        Request originRequest = chain.request();
        // With no host map, the request goes straight down the chain, with no redirect following
        // and no fallback.
        return backupHostMap == null ? chain.proceed(originRequest) : doRequest(chain, originRequest);
    }

    /**
     * Returns the first response that passes isSuccessful(). Otherwise it returns the last response
     * received, closing the earlier ones, or throws the last error if every attempt threw.
     */
    private Response doRequest(Chain chain, Request originRequest) throws IOException {
        Logger.log("ProxyCahce", "doRequest() called with: chain = [" + chain + "], originRequest = [" + originRequest + "]");
        Response response = null;
        Exception error = null;
        String originHost;
        String originUrl;
        try {

            response = followRedirects(chain, originRequest, originRequest.url().toString());
            if (response.isSuccessful()) {
                Logger.log("ProxyCahce", "originResponse is Successful");
                return response;
            }
            // These come from the final response's request, so after redirects the fallback swaps
            // the host last reached, not the one first requested.
            originHost = response.request().url().host();
            originUrl = response.request().url().toString();
        } catch (Exception e) {
            error = e;
            // If the first attempt threw, the original request's host and URL are used instead.
            originHost = originRequest.url().host();
            originUrl = originRequest.url().toString();
        }

        List<String> backupHosts = backupHostMap.get(originHost);
        if (backupHosts == null || backupHosts.size() == 0) {
            // With no backup hosts, the original request is sent once more, this time without
            // redirect following.
            if (response != null) response.close();
            response = chain.proceed(originRequest);
        } else {
            // 使用备用host请求时，头部必须传入原始host
            for (int i = 0; i < backupHosts.size(); i++) {
                String newUrl = originUrl.replace(originHost, backupHosts.get(i));
                // Built from originRequest rather than the redirected request, so the method,
                // headers and body start from the caller's request.
                Request newRequest = originRequest.newBuilder().url(newUrl).addHeader("Host", originHost).build();
                Logger.log("ProxyCahce", "newRequest:" + newRequest);

                try {
                    Response backupResponse = followRedirects(chain, newRequest, newRequest.url().toString());
                    if (response != null) response.close();
                    response = backupResponse;
                } catch (Exception e) {
                    error = e;

                    // A backup that throws is logged by its index and skipped, and response keeps
                    // its earlier value.
                    Logger.log("ProxyCahce", "doRequest: Exception  notSuccessful：" + i);
                    continue;
                }
                if (response.isSuccessful()) {
                    // Promotes this backup so that later fallbacks try it first.
                    preferBackupHost(originHost, backupHosts.get(i));
                    Logger.log("ProxyCahce", "doRequest: isSuccessful:" + newUrl);
                    return response;

                } else {
                    Logger.log("ProxyCahce", "doRequest: notSuccessful:" + newUrl);
                }
            }
        }
        if (response == null) {
            throw error instanceof IOException ? (IOException) error : new IOException(error);
        }
        return response;
    }

    /**
     * Loops until followUpRequest yields no next request. Each hop goes through chain.proceed, so the
     * rest of the chain sees every redirect.
     */
    private Response followRedirects(Chain chain, final Request request, final String url) throws IOException {
        Request followUpRequest = request.newBuilder().url(url).build();
        Response priorResponse = null;
        int followUpCount = 0;

        while (true) {
            Response response;


            response = chain.proceed(followUpRequest);


            // From the second hop on, the previous response, rebuilt with a null body, is passed
            // to the new response's builder through priorResponse().
            if (priorResponse != null) {
                response = response.newBuilder()
                        .priorResponse(priorResponse.newBuilder().body((ResponseBody) null).build())
                        .build();
            }

            followUpRequest = followUpRequest(response);

            if (followUpRequest == null) return response;
            Util.closeQuietly(response.body());

            followUpCount++;
            // With maxFollowUps at 20, the 21st one throws, with the message "Too many follow-up
            // requests: 21".
            if (followUpCount > maxFollowUps) {
                throw new ProtocolException("Too many follow-up requests: " + followUpCount);
            }

            priorResponse = response;
        }

    }

    /**
     * Returns the next request for a redirect status, or null to stop the loop; any status not
     * listed ends it.
     */
    private Request followUpRequest(Response userResponse) throws IOException {
        if (userResponse == null) throw new IllegalStateException();
        int responseCode = userResponse.code();

        final String method = userResponse.request().method();
        switch (responseCode) {
            case 308:
            case 307:
                // "If the 307 or 308 status code is received in response to a request other than GET
                // or HEAD, the user agent MUST NOT automatically redirect the request"
                if (!method.equals("GET") && !method.equals("HEAD")) {
                    return null;
                }
                // fall-through
            case HTTP_MULT_CHOICE:
            case HTTP_MOVED_PERM:
            case HTTP_MOVED_TEMP:
            case HTTP_SEE_OTHER:

                // A missing Location, or one that resolve() cannot turn into an HttpUrl, stops
                // following.
                String location = userResponse.header("Location");
                if (location == null) return null;
                HttpUrl url = userResponse.request().url().resolve(location);
                // Don't follow redirects to unsupported protocols.
                if (url == null) return null;

                // Don't follow redirects between SSL and non-SSL.
                boolean sameScheme = url.scheme().equals(userResponse.request().url().scheme());
                if (!sameScheme) return null;

                Request.Builder requestBuilder = userResponse.request().newBuilder();
                // For methods passing permitsRequestBody, redirectsToGet decides whether the method
                // becomes GET or keeps its name, both with a null body. The three body header names
                // are then passed to removeHeader().
                if (HttpMethod.permitsRequestBody(method)) {
                    final boolean maintainBody = HttpMethod.redirectsToGet(method);
                    if (maintainBody) {
                        requestBuilder.method("GET", null);
                    } else {
                        requestBuilder.method(method, null);
                    }

                    requestBuilder.removeHeader("Transfer-Encoding");
                    requestBuilder.removeHeader("Content-Length");
                    requestBuilder.removeHeader("Content-Type");
                }


                requestBuilder.removeHeader("Host"); // 重定向完后需要移除Host头

                // When redirecting across hosts, drop all authentication headers. This
                // is potentially annoying to the application layer since they have no
                // way to retain them.
                if (!sameConnection(userResponse, url)) {
                    requestBuilder.removeHeader("Authorization");
                }

                return requestBuilder.url(url).build();

            default:
                return null;
        }
    }

    /**
     * True only when host(), port() and scheme() of the current request URL all equal those of the
     * redirect target. A false result sends "Authorization" to the builder's removeHeader().
     */
    private boolean sameConnection(Response response, HttpUrl url) {
        HttpUrl followUp = response.request().url();
        return followUp.host().equals(url.host())
                && followUp.port() == url.port()
                && followUp.scheme().equals(url.scheme());
    }

    /**
     * Removes any existing copy of newIp and puts it at index 0, so with [x, y, z] and y the list
     * becomes [y, x, z].
     */
    public void preferBackupHost(String hostname, String newIp) {
        backupHostMap.get(hostname).remove(newIp);
        backupHostMap.get(hostname).add(0, newIp);
        onBackupHostsReordered(hostname);
    }

    private void onBackupHostsReordered(String hostname) {
    }
}
