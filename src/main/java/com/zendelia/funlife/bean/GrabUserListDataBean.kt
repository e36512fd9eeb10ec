/*
 * userSeckillRecordVos defaults to an empty mutable list rather than null, so it can be iterated
 * directly; toAppointed and banner default to null.
 */
package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 秒杀抢到的用户，下一场次与广告
 */
class GrabUserListDataBean(
    var userSeckillRecordVos: MutableList<UserSeckillRecordVo> = mutableListOf(),
    var toAppointed: ToAppointed? = null,
    var banner: BannerDataBean.DataBean? = null
) : Serializable {

    class UserSeckillRecordVo(
        var headPic: String? = null,
        var userName: String? = null
    ) : Serializable
}
