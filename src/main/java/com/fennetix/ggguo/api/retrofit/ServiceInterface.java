/*
 * Declares the client's HTTP API as a Retrofit service interface. Each method maps one server
 * endpoint to a relative path. Once Retrofit builds an implementation, each method returns an
 * rx.Observable that runs the request when subscribed. Every endpoint is a POST whose arguments
 * travel as URL query parameters, all typed as String, including page numbers, coordinates and
 * flags. Responses arrive in one of three wrappers: BaseResult for a single object, BaseResultList
 * for a list and BaseResultsPage for a paged list. Many calls take tokenId, shopId or websiteNode
 * parameters named like the values SpUtils stores after login.
 */
package com.fennetix.ggguo.api.retrofit;

import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.base.BaseResultList;
import com.fennetix.ggguo.api.base.BaseResultsPage;
import com.fennetix.ggguo.api.bean.AddressBean;
import com.fennetix.ggguo.api.bean.AddressPostBean;
import com.fennetix.ggguo.api.bean.CityAreaStreetBean;
import com.fennetix.ggguo.api.bean.CouponBean;
import com.fennetix.ggguo.api.bean.CouponTakeBean;
import com.fennetix.ggguo.api.bean.GoodsFirstLevelBean;
import com.fennetix.ggguo.api.bean.GoodsInfoBean;
import com.fennetix.ggguo.api.bean.GoodsSecondLevelBean;
import com.fennetix.ggguo.api.bean.HomeBean;
import com.fennetix.ggguo.api.bean.MessageBean;
import com.fennetix.ggguo.api.bean.MsgAndCouponBean;
import com.fennetix.ggguo.api.bean.OrderDetailInfo;
import com.fennetix.ggguo.api.bean.OrderListInfo;
import com.fennetix.ggguo.api.bean.ProtocolBean;
import com.fennetix.ggguo.api.bean.SearchHotBean;
import com.fennetix.ggguo.api.bean.ShopDetailBean;
import com.fennetix.ggguo.api.bean.StartImageBean;
import com.fennetix.ggguo.api.bean.SysConfigBean;
import com.fennetix.ggguo.api.bean.TreasureHuntGameBean;
import com.fennetix.ggguo.api.bean.UserInforBean;
import com.fennetix.ggguo.api.bean.VersionBean;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Paths have no leading slash, so Retrofit resolves them against the base URL the Retrofit
 * instance is built with, and that base URL must end in a slash. Because the methods return
 * rx.Observable, the builder needs an RxJava 1 call adapter; without one, calling a method fails.
 * Retrofit URL-encodes each query value and leaves out any parameter whose argument is null, so
 * passing null drops that field from the request. List-like inputs such as goodsList are one
 * string that the caller must serialize.
 */
public interface ServiceInterface {

    //1.	注册
    @POST("shop/add")
    Observable<BaseResult<Object>> reg(@Query("shopName") String shopName,
                                       @Query("linkMan") String linkMan,
                                       @Query("linkTel") String linkTel,
                                       @Query("faceImgUrl") String faceImgUrl,
                                       @Query("angle") String angle,
                                       @Query("longitude") String longitude,
                                       @Query("latitude") String latitude,
                                       @Query("street") String street,
                                       @Query("address") String address,
                                       @Query("invitedCode") String invitedCode,
                                       @Query("desc") String desc);

    //2.	发送短信验证码
    @POST("cuser/sendMsg")
    Observable<BaseResult<String>> sendMsg(@Query("mobile") String mobile);

    //3.	用户登陆接口（账号密码）
    @POST("cuser/login")
    Observable<BaseResult<Object>> loginToPwd(@Query("mobile") String mobile,
                                               @Query("passwd") String passwd);

    //4.	用户登录接口（动态密码）
    @POST("cuser/loginDynamic")
    Observable<BaseResult<Object>> loginToDynamic(@Query("mobile") String mobile,
                                                  @Query("smsCode") String smsCode);

    //5.	首页
    @POST("home/page")
    Observable<BaseResult<HomeBean>> getHome(@Query("websiteNode") String websiteNode,
                                             @Query("shopId") String shopId);

    //6.	获取代购商品一级标签
    @POST("goods/type/first")
    Observable<BaseResultList<GoodsFirstLevelBean>> getCategoryFirst(@Query("websiteNode") String websiteNode,
                                                                     @Query("shopId") String shopId);

    //7.	获取代购商品二级标签
    @POST("goods/type/second")
    Observable<BaseResultList<GoodsSecondLevelBean>> getCategorySecond(@Query("websiteNode") String websiteNode,
                                                           @Query("typeCode") String typeCode,
                                                           @Query("shopId") String shopId);

    //8.	商品列表
    @POST("goods/list")
    Observable<BaseResultsPage<GoodsInfoBean>> getCategoryList(@Query("websiteNode") String websiteNode,
                                          @Query("typeCode") String typeCode,
                                          @Query("shopId") String shopId,
                                          @Query("pageNo") String pageNo,
                                          @Query("pageSize") String pageSize);

    //10.	商品详情
    @POST("goods/get")
    Observable<BaseResult<GoodsInfoBean>> getGoodsDetail(@Query("goodsId") String goodsId);

    //11.	搜索商品
    @POST("goods/search")
    Observable<BaseResultsPage<GoodsInfoBean>> getSearch(@Query("websiteNode") String websiteNode,
                                        @Query("searchData") String searchData,
                                        @Query("shopId") String shopId,
                                        @Query("pageNo") String pageNo,
                                        @Query("pageSize") String pageSize);

    //12.	热门搜索
    @POST("goods/hotList")
    Observable<BaseResultList<SearchHotBean>> getHot(@Query("websiteNode") String websiteNode);

    //13.	站点信息获取
    @POST("shop/address/cityCountyStreet")
    Observable<BaseResult<CityAreaStreetBean>> getCityCountyStreet(@Query("websiteNode") String websiteNode);

    //14.	注销
    @POST("cuser/logoff")
    Observable<BaseResult<UserInforBean>> delAccount(@Query("shopId") String shopId,
                                                     @Query("tokenId") String tokenId);

    //15.	查看超市互动信息列表
    @POST("cuser/messagePushRcd")
    Observable<BaseResultsPage<MessageBean>> getMessage(@Query("shopId") String shopId,
                                                        @Query("tokenId") String tokenId,
                                                        @Query("pageNo") String pageNo,
                                                        @Query("pageSize") String pageSize);

    //16.	查看是否有未读信息以及有没新优惠券
    @POST("cuser/msgAndCoupon")
    Observable<BaseResult<MsgAndCouponBean>> getMsgAndCoupon(@Query("shopId") String shopId,
                                                             @Query("tokenId") String tokenId);

    //17.	获取单条热门数据
    @POST("goods/hotOne")
    Observable<BaseResult<String>> getHotOne(@Query("websiteNode") String websiteNode);

    //18.	退出登录
    @POST("cuser/logout")
    Observable<BaseResult<Object>> logOut(@Query("tokenId") String tokenId);

    //19.	用户免登陆
    @POST("cuser/loginAuto")
    Observable<BaseResult<Object>> loginAuto(@Query("tokenId") String tokenId);

    //20.	查看我的收货地址
    @POST("shop/address/detail")
    Observable<BaseResultList<AddressBean>> getAddress(@Query("shopId") String shopId,
                                         @Query("tokenId") String tokenId);

    //21.	修改收货地址
    @POST("shop/address/edit")
    Observable<BaseResult<Object>> editAddress(@Query("shopId") String shopId,
                                               @Query("addressId") String addressId,
                                               @Query("receiverName") String receiverName,
                                               @Query("receiverMobile") String receiverMobile,
                                               @Query("receiverTime") String receiverTime,
                                               @Query("street") String street,
                                               @Query("address") String address,
                                               @Query("longitude") String longitude,
                                               @Query("latitude") String latitude,
                                               @Query("isDefault") String isDefault,
                                               @Query("tokenId") String tokenId);

    //22.	查看默认收货地址
    @POST("shop/address/get/default")
    Observable<BaseResult<AddressBean>> getDefaultAddress(@Query("shopId") String shopId,
                                           @Query("tokenId") String tokenId);

    //23.	删除收货地址
    @POST("shop/address/delete")
    Observable<BaseResult<Object>> delAddress(@Query("addressId") String addressId,
                                              @Query("tokenId") String tokenId);

    //24.	提交购物车
    @POST("order/submit/cart")
    Observable<BaseResult<AddressPostBean>> submitCart(@Query("shopId") String shopId,
                                                       @Query("addressId") String addressId,
                                                       @Query("goodsList") String goodsList,
                                                       @Query("tokenId") String tokenId);

    //25.	提交购物车商品订单信息
    @POST("order/submit/order")
    Observable<BaseResult<OrderDetailInfo>> submitOrder(@Query("shopId") String shopId,
                                                        @Query("userId") String userId,
                                                        @Query("addressId") String addressId,
                                                        @Query("goodsList") String goodsList,
                                                        @Query("postCost") String postCost,
                                                        @Query("customRequest") String customRequest,
                                                        @Query("orderFrom") String orderFrom,
                                                        @Query("tokenId") String tokenId);

    //26.	获取订单列表
    @POST("order/list")
    Observable<BaseResultsPage<OrderListInfo>> getOrderList(@Query("shopId") String shopId,
                                                            @Query("tokenId") String tokenId,
                                                            @Query("status") String status,
                                                            @Query("pageNo") String pageNo,
                                                            @Query("pageSize") String pageSize);

    //27.	取消订单
    @POST("order/cancel")
    Observable<BaseResultList<GoodsInfoBean>> cancelOrder(@Query("orderInfoId") String orderInfoId,
                                                    @Query("tokenId") String tokenId);

    //28.	删除订单
    @POST("order/delete")
    Observable<BaseResult<OrderDetailInfo>> delOrder(@Query("orderInfoId") String orderInfoId,
                                                     @Query("tokenId") String tokenId);

    //29.	订单支付准备
    @POST("order/topay")
    Observable<BaseResult<OrderDetailInfo>> gotoPay(@Query("orderInfoId") String orderInfoId,
                                                    @Query("couponId") String couponId,
                                                    @Query("tokenId") String tokenId);

    //30.微信支付
    @POST("order/pay/wxpay")
    Observable<BaseResult<Object>> gotoPayWx(@Query("orderInfoId") String orderInfoId,
                                    @Query("tokenId") String tokenId);

    //31.	查看订单详情
    @POST("order/detail")
    Observable<BaseResult<OrderDetailInfo>> getOrderDetails(@Query("orderInfoId") String orderInfoId,
                                         @Query("tokenId") String tokenId);

    //32.	查看超市优惠券列表
    @POST("coupon/list")
    Observable<BaseResultList<CouponBean>> getCouponList(@Query("shopId") String shopId,
                                                         @Query("tokenId") String tokenId);

    //33.	查看订单可以使用优惠券
    @POST("order/coupon/list")
    Observable<BaseResultList<CouponBean>> getOrderCoupon(@Query("orderCode") String orderCode,
                                                          @Query("tokenId") String tokenId);

    //34.	检查版本更新
    @POST("softupdate/get")
    Observable<BaseResult<VersionBean>> checkVersion(@Query("appType") String appType);

    //35.	检查有无可领取优惠券
    @POST("coupon/online/list")
    Observable<BaseResultList<CouponTakeBean>> getOnlineCoupon(@Query("shopId") String shopId,
                                                         @Query("tokenId") String tokenId,
                                                         @Query("websiteNode") String websiteNode);

    //36.	领取优惠券
    @POST("coupon/online/get")
    Observable<BaseResult<Object>> getTakeCoupon(@Query("shopId") String shopId,
                                        @Query("couponId") String couponId,
                                        @Query("tokenId") String tokenId);

    //37.	站点动态信息获取
    @POST("sysconfig/get")
    Observable<BaseResultList<SysConfigBean>> getSysConfig(@Query("websiteNode") String websiteNode);

    //38.	站点启动页面获取
    @POST("actionpageads/get")
    Observable<BaseResult<StartImageBean>> getStartImage(@Query("websiteNode") String websiteNode);

    //39.	前台站点协议获取
    @POST("rule/get")
    Observable<BaseResult<ProtocolBean>> getProtocol(@Query("code") String code,
                                                     @Query("websiteNode") String websiteNode);

    //40.	获取超市基本信息
    @POST("shop/get")
    Observable<BaseResult<ShopDetailBean>> shopDetails(@Query("shopId") String shopId,
                                                       @Query("tokenId") String tokenId);

    //41.	密码修改
    @POST("cuser/updatepasswd")
    Observable<BaseResult<UserInforBean>> changePassword(@Query("tokenId") String tokenId,
                                                         @Query("oldPassword") String oldPassword,
                                                         @Query("newPassword") String newPassword,
                                                         @Query("confirmPassword") String confirmPassword);

    //42.	幸运大抽奖数据查询
    @POST("treasurehunthame/detail")
    Observable<BaseResult<TreasureHuntGameBean>> TreasureHuntGame(@Query("shopId") String shopId,
                                                                  @Query("tokenId") String tokenId);
}
