/*
 * Makes one sectioned-list entry: either a header holding a title string, or a row holding a
 * SectionItem.
 */
package com.cydetra.hbx.pro.wear.ui.item

import com.chad.library.adapter.base.entity.SectionEntity

class MoreSectionItem : SectionEntity<SectionItem> {

    constructor(isHeader: Boolean, header: String?) : super(isHeader, header)
    constructor(t: SectionItem?) : super(t)

}
