/*
 * Holds a build stamp string that Java callers read as a static field.
 */
package com.cocos.adsdk

object SDKConfig {
    //@formatter:off
    @JvmField
    val BUILD_DATE: String = "20230407_2"
}
//@formatter:on
