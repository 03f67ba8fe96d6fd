/*
 * Holds a snapshot of license fields, filled through chained with-setters, and converts it to and
 * from a string-keyed map so that XStream can store it through LicenseInfoConverter. The four
 * flags are nullable Booleans, so a flag that was never set stays distinct from false. The
 * is-getters read null as false, while equals, hashCode and toMap keep the difference. toMap
 * writes only fields that are set, and fromMap skips missing keys, so a round trip preserves which
 * fields were absent.
 */
package t3.common.license.cache;

import com.thoughtworks.xstream.XStream;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.utils.Edition;
import t3.utils.time.InstantFormatter;

/**
 * Extracted licensing information.
 */
public class LicenseInfo {

  private String licenseId;
  private Edition edition;
  private String holder;
  private Instant expiresAt;
  /**
   * Null means never set; this differs from an explicit false for equality and for map output.
   */
  private Boolean proofOfConcept;
  private Boolean project;
  private Boolean nonCommercial;
  private Boolean educational;

  public LicenseInfo() {
    // Every field starts unset, so toString reports no license until an edition is given.
    this.licenseId = null;
    this.edition = null;
    this.holder = null;
    this.expiresAt = null;
    this.proofOfConcept = null;
    this.project = null;
    this.nonCommercial = null;
    this.educational = null;
  }

  public String getLicenseId() {
    return licenseId;
  }

  public LicenseInfo withLicenseId(String licenseId) {
    // Mutates and returns this same instance so that calls can be chained; nothing is copied.
    this.licenseId = licenseId;
    return this;
  }

  public Edition getEdition() {
    return edition;
  }

  public LicenseInfo withEdition(Edition edition) {
    this.edition = edition;
    return this;
  }

  public String getHolder() {
    return holder;
  }

  public LicenseInfo withHolder(String holder) {
    this.holder = holder;
    return this;
  }

  public Instant getExpiresAt() {
    return expiresAt;
  }

  public LicenseInfo withExpiresAt(Instant expiresAt) {
    this.expiresAt = expiresAt;
    return this;
  }

  public boolean isProofOfConcept() {
    // Null-safe: an unset flag reads as false.
    return Boolean.TRUE.equals(proofOfConcept);
  }

  public LicenseInfo withProofOfConcept(boolean proofOfConcept) {
    this.proofOfConcept = proofOfConcept;
    return this;
  }

  public boolean isProject() {
    return Boolean.TRUE.equals(project);
  }

  public LicenseInfo withProject(boolean project) {
    this.project = project;
    return this;
  }

  public boolean isNonCommercial() {
    return Boolean.TRUE.equals(nonCommercial);
  }

  public LicenseInfo withNonCommercial(boolean nonCommercial) {
    this.nonCommercial = nonCommercial;
    return this;
  }

  public Boolean isEducational() {
    return Boolean.TRUE.equals(educational);
  }

  public LicenseInfo withEducational(boolean educational) {
    this.educational = educational;
    return this;
  }

  @Override
  public String toString() {
    // The edition alone decides whether there is a license to print; without one, the other fields
    // are ignored.
    if (edition == null) {
      return "{ no license }";
    }
    // Only true flags are listed, in a fixed order; for example, a project and educational license
    // appends ", flags = project, educational".
    List flags = new ArrayList<>();
    if (isProofOfConcept()) {
      flags.add("proof-of-concept");
    }
    if (isProject()) {
      flags.add("project");
    }
    if (isNonCommercial()) {
      flags.add("non-commercial");
    }
    if (isEducational()) {
      flags.add("educational");
    }
    return String.format("{ id = %s, edition = %s, holder = %s, expires = %s%s }",
        licenseId != null ? String.format("\"%s\"", licenseId) : "?",
        edition != null ? edition.toString() : "?",
        holder != null ? String.format("\"%s\"", holder) : "?",
        expiresAt != null ? String.format("%s UTC", InstantFormatter.format(expiresAt)) : "?",
        !flags.isEmpty() ? String.format(", flags = %s", String.join(", ", flags)) : "");
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseInfo that = (LicenseInfo) o;
    return Objects.equals(this.licenseId, that.licenseId) //
        && this.edition == that.edition //
        && Objects.equals(this.holder, that.holder) //
        && Objects.equals(this.expiresAt, that.expiresAt) //
        && Objects.equals(this.proofOfConcept, that.proofOfConcept) //
        && Objects.equals(this.project, that.project) //
        && Objects.equals(this.nonCommercial, that.nonCommercial) //
        && Objects.equals(this.educational, that.educational);
  }

  @Override
  public int hashCode() {
    return Objects.hash(licenseId, edition, holder, expiresAt, proofOfConcept, project, nonCommercial, educational);
  }

  public static void registerConverters(XStream xStream) {
    // Must be called on an XStream instance before it reads or writes this type under the element
    // name LicenseInformation.
    xStream.aliasType("LicenseInformation", LicenseInfo.class);
    xStream.registerConverter(new LicenseInfoConverter(xStream.getMapper()));
  }

  public static LicenseInfo fromMap(Map map) {
    // The casts expect what toMap writes: strings for the text fields and the edition name, a Long
    // of epoch milliseconds for expiresAt, and Booleans for the flags. A different type throws
    // ClassCastException, and an unknown edition name makes Edition.valueOf throw.
    String editionString = (String) map.get("edition");
    Long expiresAtLong = (Long) map.get("expiresAt");
    LicenseInfo info = new LicenseInfo() //
        .withLicenseId((String) map.get("licenseId")) //
        .withEdition(editionString != null ? Edition.valueOf(editionString) : null) //
        .withHolder((String) map.get("holder")) //
        .withExpiresAt(expiresAtLong != null ? Instant.ofEpochMilli(expiresAtLong) : null);
    // Flags are set only when present, so absent ones stay null, just as toMap left them.
    Boolean proofOfConcept = (Boolean) map.get("proofOfConcept");
    if (proofOfConcept != null) {
      info.withProofOfConcept(proofOfConcept);
    }
    Boolean project = (Boolean) map.get("project");
    if (project != null) {
      info.withProject(project);
    }
    Boolean nonCommercial = (Boolean) map.get("nonCommercial");
    if (nonCommercial != null) {
      info.withNonCommercial(nonCommercial);
    }
    Boolean educational = (Boolean) map.get("educational");
    if (educational != null) {
      info.withEducational(educational);
    }
    return info;
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  final Map toMap() {
    Map map = new HashMap<>();
    if (licenseId != null) {
      map.put("licenseId", licenseId);
    }
    if (edition != null) {
      map.put("edition", edition.name());
    }
    if (holder != null) {
      map.put("holder", holder);
    }
    if (expiresAt != null) {
      map.put("expiresAt", expiresAt.toEpochMilli());
    }
    if (proofOfConcept != null) {
      map.put("proofOfConcept", proofOfConcept);
    }
    if (project != null) {
      map.put("project", project);
    }
    if (nonCommercial != null) {
      map.put("nonCommercial", nonCommercial);
    }
    if (educational != null) {
      map.put("educational", educational);
    }
    return map;
  }

}
