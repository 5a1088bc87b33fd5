package com.cydetra.hbx.pro.wear.ui.item

/**
 * A row under a section header of the More list: its title, and what a tap opens (an id of
 * MoreActivity's).
 */
class SectionItem(val title: String, val action: Int)
