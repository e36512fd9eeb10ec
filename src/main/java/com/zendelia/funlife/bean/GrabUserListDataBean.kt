package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 秒杀抢到的用户
 */
class GrabUserListDataBean(
    var userSeckillRecordVos: MutableList<UserSeckillRecordVo> = mutableListOf()
) : Serializable {

    class UserSeckillRecordVo(
        var headPic: String? = null,
        var userName: String? = null
    ) : Serializable
}
