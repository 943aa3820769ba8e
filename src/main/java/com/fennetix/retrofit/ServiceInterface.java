/*
 * Declares the shop app's HTTP API as Retrofit methods, which RetrofitBuilder.CreateApi turns into
 * a working implementation. Every endpoint is a POST whose arguments travel as URL query
 * parameters rather than as a form or JSON body. Each one returns an RxJava Observable that can be
 * handed to NetCenter. Gson converts the replies into ResultsData, ResultsList or
 * ResultsListToPagination, and the paged calls take pageNo and pageSize as strings. Paths are
 * relative and resolve against ServerAddress.SERVE. Because values such as passwd, smsCode and
 * tokenId ride in the query string, MyHttpLoggingInterceptor strips the query before it logs a
 * URL.
 */
package com.fennetix.retrofit;

import com.fennetix.retrofit.bean.AddressBean;
import com.fennetix.retrofit.bean.AddressPostBean;
import com.fennetix.retrofit.bean.CityAreaStreetBean;
import com.fennetix.retrofit.bean.CouponBean;
import com.fennetix.retrofit.bean.CouponTakeBean;
import com.fennetix.retrofit.bean.GoodsFirstLevelBean;
import com.fennetix.retrofit.bean.GoodsInfoBean;
import com.fennetix.retrofit.bean.GoodsSecondLevelBean;
import com.fennetix.retrofit.bean.HomeBean;
import com.fennetix.retrofit.bean.MessageBean;
import com.fennetix.retrofit.bean.MsgAndCouponBean;
import com.fennetix.retrofit.bean.OrderDetailInfo;
import com.fennetix.retrofit.bean.OrderListInfo;
import com.fennetix.retrofit.bean.ProtocolBean;
import com.fennetix.retrofit.bean.SearchHotBean;
import com.fennetix.retrofit.bean.ShopDetailBean;
import com.fennetix.retrofit.bean.StartImageBean;
import com.fennetix.retrofit.bean.SysConfigBean;
import com.fennetix.retrofit.bean.UserInforBean;
import com.fennetix.retrofit.bean.VersionBean;
import com.fennetix.retrofit.bean.base.ResultsData;
import com.fennetix.retrofit.bean.base.ResultsList;
import com.fennetix.retrofit.bean.base.ResultsListToPagination;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ServiceInterface {


    /**
     * 验证码登录
     *
     * @param mobile  手机号
     * @param smsCode 验证码
     * @return
     */
    @POST("cuser/loginDynamic")
    Observable<ResultsData<Object>> loginToDynamic(
            @Query("mobile") String mobile, @Query("smsCode") String smsCode);
    /**
     * 密码登录
     * @param mobile  手机号
     * @param passwd  密码
     * @return
     */
    @POST("cuser/login")
    Observable<ResultsData<Object>> loginToPwd(
            @Query("mobile") String mobile, @Query("passwd") String passwd);

    /**
     * 发送短信
     *
     * @param mobile 发送短信的手机号
     * @return String
     */
    @POST("cuser/sendMsg")
    Observable<ResultsData<String>> sendMsg(
            @Query("mobile") String mobile);


    /**
     * 退出登录
     * @param tokenId
     * @return
     */
    @POST("cuser/logout")
    Observable<ResultsData<Object>> logOut(@Query("tokenId") String tokenId);
    /**
     * 获取首页数据
     *
     * @return
     */
    @POST("home/page")
    Observable<ResultsData<HomeBean>> getHome(
            @Query("websiteNode") String websiteNode);


    /**
     * APP热搜关键字
     *
     * @return
     */
    @POST("goods/hotList")
    Observable<ResultsList<SearchHotBean>> getHot(@Query("websiteNode") String websiteNode);

    /**
     * APP热搜第一位
     *
     * @return
     */
    @POST("goods/hotOne")

    Observable<ResultsData<String>> getHotOne(@Query("websiteNode") String websiteNode);


    /**
     * 检测APP版本更新
     *
     * @param appType
     * @return
     */
    @POST("softupdate/get")
    Observable<ResultsData<VersionBean>> checkVersion(@Query("appType") String appType);


    /**
     * 获取一级分类
     *
     * @return
     */
    @POST("goods/type/first")
    Observable<ResultsList<GoodsFirstLevelBean>> getCategoryFirst(@Query("websiteNode") String websiteNode);

    /**
     * 获取二级分类
     *
     * @return
     */
    @POST("goods/type/second")
    Observable<ResultsList<GoodsSecondLevelBean>> getCategorySecond(@Query("websiteNode") String websiteNode,
                                                                    @Query("typeCode") String typeCode);


    /**
     * 获取分类列表
     *
     * @param typeCode 分类编码
     * @return
     */
    @POST("goods/list")
    Observable<ResultsListToPagination<GoodsInfoBean>> getCategoryList(
            @Query("websiteNode") String websiteNode,
            @Query("typeCode") String typeCode,
            @Query("pageNo") String pageNo,
            @Query("pageSize") String pageSize);

    /**
     * 获取搜索结果
     *
     * @param search
     * @return
     */
    @POST("goods/search")
    Observable<ResultsListToPagination<GoodsInfoBean>> getSearch(
            @Query("websiteNode") String websiteNode,
            @Query("searchData") String search,
            @Query("pageNo") String pageNo,
            @Query("pageSize") String pageSize);

    /**
     * 获取商品详情
     *
     * @return
     */
    @POST("goods/get")
    Observable<ResultsData<GoodsInfoBean>> getGoodsDetail(@Query("goodsId") String goodsId);

    /**
     * 获取开机启动图
     *
     * @return
     */
    @POST("actionpageads/get")
    Observable<ResultsData<StartImageBean>> getStartImage(@Query("websiteNode") String websiteNode);


    /**
     * 获取配置信息
     *
     * @return
     */
    @POST("sysconfig/get")
    Observable<ResultsList<SysConfigBean>> getSysConfig(@Query("websiteNode") String websiteNode);


    /**
     * 根据子网站获取收获地址所需的省市区
     *
     * @return
     */
    @POST("shop/address/cityCountyStreet")
    Observable<ResultsData<CityAreaStreetBean>> getCityCountyStreet(@Query("websiteNode") String websiteNode);


    /**
     * 获取地址
     *
     * @param shopId
     * @param tokenId
     * @return
     */
    @POST("shop/address/detail")
    Observable<ResultsList<AddressBean>> getAddress(@Query("shopId") String shopId,
                                                    @Query("tokenId") String tokenId);


    /**
     * 默认地址
     *
     * @param shopId
     * @param tokenId
     * @return
     */
    @POST("shop/address/get/default")
    Observable<ResultsData<AddressBean>> getDefaultAddress(@Query("shopId") String shopId,
                                                           @Query("tokenId") String tokenId);

    /***
     * 删除地址
     *
     * @param addressId
     * @param tokenId
     * @return
     */
    @POST("shop/address/delete")
    Observable<ResultsData<Object>> delAddress(@Query("addressId") String addressId,
                                               @Query("tokenId") String tokenId);


    /***
     *
     * @param shopId
     * @param addressId
     * @param receiverName
     * @param receiverMobile
     * @param receiverTime
     * @param street
     * @param address
     * @param longitude
     * @param latitude
     * @param isDefault
     * @param tokenId
     * @return
     */
    @POST("shop/address/edit")
    Observable<ResultsData<Object>> editAddress(@Query("shopId") String shopId,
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


    /**
     * 获取协议
     *
     * @param code
     * @return
     */
    @POST("rule/get")
    Observable<ResultsData<ProtocolBean>> getProtocol(@Query("code") String code,
                                                      @Query("websiteNode") String websiteNode);


    /**
     * 注册店铺
     *
     * @param shopName         店铺名称
     * @param operator         联系人姓名
     * @param operatormobile   联系人电话
     * @param faceImgUrl       门店照片
     * @param angle            首次点击门店的方位角
     * @param longitude        首次经度
     * @param latitude         首次纬度
     * @param street           街道（解析经纬度后，或者选择后的街道）
     * @param address          门店地址。即用户看到的街道下面那行地址
     * @param invitedCode      邀请码
     * @param descriptionInfos 备注信息
     * @return
     */

    @POST("shop/add")
    Observable<ResultsData<Object>> reg(@Query("shopName") String shopName,
                                        @Query("linkMan") String operator,
                                        @Query("linkTel") String operatormobile,
                                        @Query("faceImgUrl") String faceImgUrl,
                                        @Query("angle") String angle,
                                        @Query("longitude") String longitude,
                                        @Query("latitude") String latitude,
                                        @Query("street") String street,
                                        @Query("address") String address,
                                        @Query("invitedCode") String invitedCode,
                                        @Query("desc") String descriptionInfos);

    /**
     * 获取验证码
     *
     * @return
     */
    @POST("server/api.do")
    Observable<ResultsData<Object>> getPre();

    /**
     * 自动登录
     *
     * @param tokenId
     * @return
     */
    @POST("cuser/loginAuto")
    Observable<ResultsData<Object>> loginAuto(@Query("tokenId") String tokenId);


    /**
     * 获取店铺信息
     *
     * @param shopId
     * @param tokenId
     * @return
     */
    @POST("shop/get")
    Observable<ResultsData<ShopDetailBean>> shopDetails(@Query("shopId") String shopId,
                                                        @Query("tokenId") String tokenId);


    /**
     * 修改用户密码
     *
     * @param tokenId
     * @param oldPassword
     * @param newPassword
     * @param confirmPassword
     * @return
     */
    @POST("cuser/updatepasswd")
    Observable<ResultsData<UserInforBean>> changePassword(
            @Query("tokenId") String tokenId,
            @Query("oldPassword") String oldPassword,
            @Query("newPassword") String newPassword,
            @Query("confirmPassword") String confirmPassword);

    /**
     * 获取优惠券列表
     *
     * @param shopId
     * @param tokenId
     * @return
     */
    @POST("coupon/list")
    Observable<ResultsList<CouponBean>> getCouponList(@Query("shopId") String shopId,
                                                      @Query("tokenId") String tokenId);

    /**
     * 订单优惠券列表
     *
     * @param orderCode
     * @param tokenId
     * @return
     */
    @POST("order/coupon/list")
    Observable<ResultsList<CouponBean>> getOrderCoupon(@Query("orderCode") String orderCode,
                                                       @Query("tokenId") String tokenId);

    /**
     * 订单列表
     *
     * @param shopId
     * @param tokenId
     * @param status
     * @param pageNo
     * @param pageSize
     * @return
     */
    @POST("order/list")
    Observable<ResultsListToPagination<OrderListInfo>> getOrderList(@Query("shopId") String shopId,
                                                                    @Query("tokenId") String tokenId,
                                                                    @Query("status") String status,
                                                                    @Query("pageNo") String pageNo,
                                                                    @Query("pageSize") String pageSize
    );


    /**
     * 删除订单
     *
     * @param orderInfoId
     * @param tokenId
     * @return
     */
    @POST("order/delete")
    Observable<ResultsData<OrderDetailInfo>> delOrder(@Query("orderInfoId") String orderInfoId,
                                                      @Query("tokenId") String tokenId);

    /**
     * 订单详情
     *
     * @param orderInfoId
     * @param tokenId
     * @return
     */
    @POST("order/detail")
    Observable<ResultsData<OrderDetailInfo>> getOrderDetails(@Query("orderInfoId") String orderInfoId,
                                                             @Query("tokenId") String tokenId);


    /**
     * 去支付宝支付
     *
     * @param orderInfoId
     * @param couponId
     * @param tokenId
     * @return
     */
    @POST("order/topay")
    Observable<ResultsData<OrderDetailInfo>> gotoPay(@Query("orderInfoId") String orderInfoId,
                                                     @Query("couponId") String couponId,
                                                     @Query("tokenId") String tokenId);

    /**
     * 取消订单/待付款
     *
     * @param orderInfoId
     * @param tokenId
     * @return
     */
    @POST("order/cancel")
    Observable<ResultsList<GoodsInfoBean>> cancelOrder(@Query("orderInfoId") String orderInfoId,
                                                       @Query("tokenId") String tokenId);

    /**
     * 提交购物车订单
     *
     * @param shopId
     * @param addressId
     * @param goodsList
     * @param tokenId
     * @return
     */
    @POST("order/submit/cart")
    Observable<ResultsData<AddressPostBean>> submitCart(@Query("shopId") String shopId,
                                                        @Query("addressId") String addressId,
                                                        @Query("goodsList") String goodsList,
                                                        @Query("tokenId") String tokenId);

    /**
     * 消息
     *
     * @param shopId
     * @param tokenId
     * @return
     */
    @POST("cuser/messagePushRcd")
    Observable<ResultsListToPagination<MessageBean>> getMessage(@Query("shopId") String shopId,
                                                                @Query("tokenId") String tokenId,
                                                                @Query("pageNo") String pageNo,
                                                                @Query("pageSize") String pageSize);

    /**
     * 消息和优惠券条数
     *
     * @param shopId
     * @param tokenId
     * @return
     */
    @POST("cuser/msgAndCoupon")
    Observable<ResultsData<MsgAndCouponBean>> getMsgAndCoupon(@Query("shopId") String shopId,
                                                              @Query("tokenId") String tokenId);

    /**
     * 订单提交
     *
     * @param shopId
     * @param userId
     * @param addressId
     * @param goodsList
     * @param postCost
     * @param customRequest
     * @param orderFrom
     * @param tokenId
     * @return
     */
    @POST("order/submit/order")
    Observable<ResultsData<OrderDetailInfo>> submitOrder(
            @Query("shopId") String shopId,
            @Query("userId") String userId,
            @Query("addressId") String addressId,
            @Query("goodsList") String goodsList,
            @Query("postCost") String postCost,
            @Query("customRequest") String customRequest,
            @Query("orderFrom") String orderFrom,
            @Query("tokenId") String tokenId);

    /**
     * 获取线上优惠券
     *
     * @param shopId
     * @param tokenId
     * @param websiteNode
     * @return
     */
    @POST("coupon/online/list")
    Observable<ResultsList<CouponTakeBean>> getOnlineCoupon(
            @Query("shopId") String shopId,
            @Query("tokenId") String tokenId,
            @Query("websiteNode") String websiteNode);

    /**
     * 领取优惠券
     *
     * @param shopId
     * @param couponId
     * @param tokenId
     * @return
     */
    @POST("coupon/online/get")
    Observable<ResultsData<Object>> getTakeCoupon(@Query("shopId") String shopId,
                                                  @Query("couponId") String couponId,
                                                  @Query("tokenId") String tokenId);

    /**
     * 去微信支付
     *
     * @param orderInfoId
     * @param tokenId
     * @return
     */
    @POST("order/pay/wxpay")
    Observable<ResultsData<Object>> gotoPayWx(@Query("orderInfoId") String orderInfoId,
                                              @Query("tokenId") String tokenId);
}
