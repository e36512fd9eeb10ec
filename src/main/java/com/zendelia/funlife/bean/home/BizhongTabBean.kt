/*
 * Holds a category tab list in which each entry pairs an id with a display name.
 */
package com.zendelia.funlife.bean.home

import java.io.Serializable

/**
 * 必中分类 tab
 */
class BizhongTabBean(var categoryList: MutableList<CategoryBean>? = null) : Serializable {

    class CategoryBean(
        var id: String? = null,
        var name: String? = null
    ) : Serializable
}
