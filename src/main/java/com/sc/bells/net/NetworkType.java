package com.sc.bells.net;

/**
 * Values for NetStateManager.state; the connectivity receiver assigns Mobile when Wi-Fi is off or
 * unassociated.
 */
public enum NetworkType {
      // 手机连接
      Mobile,
      // WIFI
      WIFI,
      // 没有网络连接
      NOWAY;
}
