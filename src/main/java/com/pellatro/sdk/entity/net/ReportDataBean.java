package com.pellatro.sdk.entity.net;

/**
 * 数据上报
 */
public class ReportDataBean extends BaseBean {
}
