package com.miveza.entity;

/**
 * Row type of HomeRenqiAdapter and TuangouAdapter, which bind nothing from it.
 */
public class HuodongBean {
}
