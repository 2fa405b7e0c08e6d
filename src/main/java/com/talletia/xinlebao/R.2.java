package com.talletia.xinlebao;

/* 自动产生的资源文件类 */
public final class R {}
