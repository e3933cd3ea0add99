package com.sellevo.dr.pkg;

/**
 * 已安装应用的记录（ForegroundAppChecker 只声明了这个类型的字段）
 */
public class PackageRecordStore {
}
