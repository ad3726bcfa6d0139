/*
 * Holds the three base URLs from which UserModule builds its network clients.
 */
package com.renvivan.vibbo.user.auth;

public class UserModuleConfig {

  final String gatewayUrl;
  final String blocketApiUrl;
  final String userUrl;

  public UserModuleConfig(String gatewayUrl, String blocketApiUrl, String userUrl) {
    this.gatewayUrl = gatewayUrl;
    this.blocketApiUrl = blocketApiUrl;
    this.userUrl = userUrl;
  }
}
