package com.galtavex.beisu.me.utils;

/** A system message as the message list adapters show it (title, create_time, content). */
public class MeMessageModel extends MessageBean.DataBean {
}
