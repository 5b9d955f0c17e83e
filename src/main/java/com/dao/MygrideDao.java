/*
 * Callback that receives the clicked view id and grid position.
 */
package com.dao;

public interface MygrideDao {
 //0:店铺管理1:订单管理2:产品管理3:客户共享4:我的消息5:设置6:管家
 public void onclickable(int id,int position);
}
