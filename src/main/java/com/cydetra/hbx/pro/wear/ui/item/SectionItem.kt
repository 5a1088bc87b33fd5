package com.cydetra.hbx.pro.wear.ui.item

/**
 * A row under a section header of the More list.
 */
class SectionItem
