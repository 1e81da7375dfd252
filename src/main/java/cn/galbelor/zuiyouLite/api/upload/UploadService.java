/*
 * Retrofit declarations for media uploads: the md5 check, whole-file image and video uploads,
 * the three steps of a chunked upload, and the conversion of uploaded resources into media ids.
 * Uploads are multipart; the other requests take a JSON body. Id replies read as GetVideoIdJson.
 */
package cn.galbelor.zuiyouLite.api.upload;

import cn.galbelor.zuiyouLite.json.upload.ConvertImageIdJson;
import cn.galbelor.zuiyouLite.json.upload.GetVideoIdJson;

import com.alibaba.fastjson.JSONObject;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface UploadService {

    /**
     * The id is 0 when the server has no file with that md5.
     */
    @POST("/upload/check")
    Observable<GetVideoIdJson> checkExists(@Body JSONObject json);

    @Multipart
    @POST("/upload/img")
    Observable<GetVideoIdJson> uploadImage(@Part MultipartBody.Part md5, @Part MultipartBody.Part file);

    @Multipart
    @POST("/upload/video")
    Observable<GetVideoIdJson> uploadVideo(@Part MultipartBody.Part md5, @Part MultipartBody.Part file);

    /**
     * Answers with the "uploadid" the chunks and the final step refer to.
     */
    @POST("/upload/chunk_init")
    Observable<JSONObject> initChunks(@Body JSONObject json);

    @Multipart
    @POST("/upload/chunk")
    Observable<Void> uploadChunk(@Part MultipartBody.Part uploadId, @Part MultipartBody.Part seq, @Part MultipartBody.Part file);

    @POST("/upload/chunk_done")
    Observable<GetVideoIdJson> finishChunks(@Body JSONObject json);

    @POST("/upload/convert")
    Observable<ConvertImageIdJson> convertMediaIds(@Body JSONObject json);
}
