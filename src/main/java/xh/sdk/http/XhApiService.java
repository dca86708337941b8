/*
 * Declares the server's HTTP endpoints for Retrofit. Every method is a POST to a path relative to
 * the configured base URL and returns an unstarted Call. Its body is an XhResponseBase wrapping
 * the typed payload: Void when only the status matters, or a raw JsonObject when the shape is left
 * open. Form methods send their Field values URL-encoded, Body methods send the request object as
 * JSON through the Retrofit helper's Gson converter, and parameterless methods send an empty body.
 */
package xh.sdk.http;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import xh.sdk.base.bean.XhResponseBase;
import xh.sdk.bean.request.XhNoticeEventRequest;
import xh.sdk.bean.request.XhPayRequest;
import xh.sdk.bean.request.XhRewardRequest;
import xh.sdk.bean.request.XhSubmitRoleRequest;
import xh.sdk.bean.response.XhGameInfo;
import xh.sdk.bean.response.XhLoginInfo;
import xh.sdk.bean.response.XhOrderInfo;
import xh.sdk.bean.response.XhPayedInfo2;
import xh.sdk.bean.response.XhRewardInfo;

/**
 * 服务端接口
 */
public interface XhApiService {

    @POST("game/info")
    Call<XhResponseBase<XhGameInfo>> getGameInfo();

    @POST("game/lang")
    Call<XhResponseBase<JsonObject>> initAndroidLang();

    @POST("game/area_code")
    Call<XhResponseBase<JsonObject>> initAreaCodeList();

    @POST("game/first_up")
    Call<XhResponseBase<Void>> firstUp();

    /**
     * FormUrlEncoded must accompany Field parameters; Retrofit rejects a Field on a method without
     * it when that method is first called.
     */
    @FormUrlEncoded
    @POST("user/login")
    Call<XhResponseBase<XhLoginInfo>> login(@Field("account") String account, @Field("password") String password);

    @POST("user/login_guest")
    Call<XhResponseBase<XhLoginInfo>> loginGuest();

    @FormUrlEncoded
    @POST("user/login_auto")
    Call<XhResponseBase<XhLoginInfo>> loginAuto(@Field("user_id") String userId, @Field("token") String token);

    @FormUrlEncoded
    @POST("user/email_reg")
    Call<XhResponseBase<XhLoginInfo>> emailReg(@Field("email") String email, @Field("password") String password, @Field("code") String code);

    /**
     * Calls that act on an existing account pass the user_id and token pair together. code_type is
     * sent as a plain int.
     */
    @FormUrlEncoded
    @POST("user/code")
    Call<XhResponseBase<Void>> code(@Field("user_id") String userId, @Field("token") String token, @Field("email") String email, @Field("code_type") int codeType);

    @FormUrlEncoded
    @POST("user/bind_email")
    Call<XhResponseBase<Void>> bindEmail(@Field("user_id") String userId, @Field("token") String token, @Field("email") String email, @Field("code") String code, @Field("password") String password);

    @FormUrlEncoded
    @POST("user/found_password")
    Call<XhResponseBase<XhGameInfo>> foundPassword(@Field("email") String email, @Field("code") String code, @Field("password") String password);

    @FormUrlEncoded
    @POST("user/cancel")
    Call<XhResponseBase<Void>> cancelAccount(@Field("user_id") String userId, @Field("token") String token);

    /**
     * Two methods share the name loginSns with different parameter lists and paths. This
     * four-argument form posts to sns/login, and the five-argument form with a String first posts
     * to sns/login_phone; Java picks one by the arguments given.
     */
    @FormUrlEncoded
    @POST("sns/login")
    Call<XhResponseBase<XhLoginInfo>> loginSns(@Field("sns") int sns, @Field("sns_user_id") String snsUserId, @Field("sns_token") String token, @Field("extra") String extra);

    @FormUrlEncoded
    @POST("sns/login_phone")
    Call<XhResponseBase<XhLoginInfo>> loginSns(@Field("phone_action") String phoneAction, @Field("sns") int sns, @Field("account") String account, @Field("phone_code") String phoneCode, @Field("mobile_code") String mobileCode);

    /**
     * bindSns is overloaded the same way: six arguments go to sns/bind, and seven with a String
     * first go to sns/bind_phone.
     */
    @FormUrlEncoded
    @POST("sns/bind")
    Call<XhResponseBase<Void>> bindSns(@Field("sns") int sns, @Field("user_id") String userId, @Field("token") String token, @Field("sns_user_id") String snsUserId, @Field("sns_token") String snsToken, @Field("extra") String extra);

    @FormUrlEncoded
    @POST("sns/bind_phone")
    Call<XhResponseBase<Void>> bindSns(@Field("phone_action") String phoneAction, @Field("sns") int sns, @Field("user_id") String userId, @Field("token") String token, @Field("account") String account, @Field("phone_code") String phoneCode, @Field("mobile_code") String mobileCode);

    @FormUrlEncoded
    @POST("sns/unbind")
    Call<XhResponseBase<Void>> unBindSns(@Field("sns") int sns, @Field("user_id") String userId, @Field("token") String token);

    @FormUrlEncoded
    @POST("sns/params")
    Call<XhResponseBase<JsonObject>> loginSnsParams(@Field("sns") int sns);

    @FormUrlEncoded
    @POST("sns/phone_code")
    Call<XhResponseBase<Void>> phoneCode(@Field("user_id") String userId, @Field("mobile_code") String mobileCode, @Field("account") String account, @Field("phone_action") String phoneAction, @Field("sns") int sns);

    /**
     * The request object is serialized whole by the shared Gson instance, so the field annotations
     * on the request class decide the JSON keys.
     */
    @POST("pay/create")
    Call<XhResponseBase<XhOrderInfo>> createPay(@Body XhPayRequest request);

    /**
     * Creating and upgrading a role post the same request type to different paths; the caller
     * chooses which one.
     */
    @POST("role/create")
    Call<XhResponseBase<Void>> createRole(@Body XhSubmitRoleRequest request);

    @POST("role/upgrade")
    Call<XhResponseBase<Void>> upgradeRole(@Body XhSubmitRoleRequest request);

    /**
     * Sends the purchase's original JSON and its signature as text, together with the order id and
     * an int code, and gets an untyped JsonObject back.
     */
    @FormUrlEncoded
    @POST("pay/callback_google")
    Call<XhResponseBase<JsonObject>> callbackGoogle(@Field("user_id") String userId, @Field("token") String token, @Field("cp_order_id") String cpOrderId, @Field("code") int code, @Field("origin_json") String originJson, @Field("signature") String signature);

    /**
     * Keyed by user id alone, with no token field.
     */
    @FormUrlEncoded
    @POST("pay/order_call_client")
    Call<XhResponseBase<XhPayedInfo2>> orderCallClient(@Field("user_id") String userId);

    @POST("ad/reward_applovin")
    Call<XhResponseBase<XhRewardInfo>> rewardApplovin(@Body XhRewardRequest request);

    @POST("event/notice")
    Call<XhResponseBase<JsonObject>> sendNotice(@Body XhNoticeEventRequest request);

    @POST("game/yhxy")
    Call<XhResponseBase<JsonObject>> getYhxyContent();

    @POST("game/yszc")
    Call<XhResponseBase<JsonObject>> getYszcContent();
}
