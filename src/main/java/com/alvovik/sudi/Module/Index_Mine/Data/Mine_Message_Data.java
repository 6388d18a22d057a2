package com.alvovik.sudi.Module.Index_Mine.Data;

/**
 * 消息
 */

public class Mine_Message_Data {

}
