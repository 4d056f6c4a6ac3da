package com.dravomex.dynamicpdf;

/**
 * Holds the Certificate used for signing and the TimestampServer used for timestamping.
 */
public class SigningConfig {
  Certificate certificate;
  TimestampServer timestampServer;
  
  SigningConfig(Certificate certificate, TimestampServer servicer) {
    this.certificate = certificate;
    this.timestampServer = servicer;
  }

  /**
   * Returns the Certificate associated with this instance.
   *
   * @return Certificate
   */
  public Certificate getCertificate() {
    return this.certificate;
  }
  
  /**
   * Returns the TimestampServer associated with this instance.
   *
   * @return TimestampServer
   */
  public TimestampServer getTimestampServer() {
    return this.timestampServer;
  }
}
