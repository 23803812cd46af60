package com.emc.navisphere.gui.plugins.siw.odfu.service;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Properties;

/**
 * A disk firmware file. Its name is the file name; vendor, product, revision and TLA are the keys
 * "vendor", "product", "revision" and "tla" of the file, which is a Java properties text.
 * Files with the same name, revision and TLA are equal.
 */
public class FirmwareFileInfo
{
  private final String _name;
  private final String _vendor;
  private final String _product;
  private final String _revision;
  private final String _tla;
  private final Path _path;

  /**
   * @param name the file name
   * @param vendor the disk vendor the firmware is for
   * @param product the drive model the firmware is for
   * @param revision the firmware revision
   * @param tla the drive model's TLA part number
   * @param path the local file, or null for a file that is only on the system
   */
  public FirmwareFileInfo(String name, String vendor, String product, String revision, String tla, Path path)
  {
    _name = name;
    _vendor = vendor;
    _product = product;
    _revision = revision;
    _tla = tla;
    _path = path;
  }

  /**
   * Reads a firmware file.
   *
   * @param file the file
   * @return the file's description, or null when it lacks a product, revision or TLA
   * @throws IOException when the file cannot be read
   */
  public static FirmwareFileInfo read(Path file) throws IOException
  {
    Properties p = new Properties();
    try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8))
    {
      p.load(in);
    }
    String product = p.getProperty("product");
    String revision = p.getProperty("revision");
    String tla = p.getProperty("tla");
    if (product == null || revision == null || tla == null)
    {
      return null;
    }
    return new FirmwareFileInfo(file.getFileName().toString(), p.getProperty("vendor"), product, revision, tla, file);
  }

  /** @return the file name */
  public String getName()
  {
    return _name;
  }

  /** @return the disk vendor */
  public String getVendor()
  {
    return _vendor;
  }

  /** @return the drive model */
  public String getProduct()
  {
    return _product;
  }

  /** @return the firmware revision */
  public String getRevision()
  {
    return _revision;
  }

  /** @return the drive model's TLA */
  public String getTLA()
  {
    return _tla;
  }

  /** @return the local file, or null */
  public Path getPath()
  {
    return _path;
  }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof FirmwareFileInfo))
    {
      return false;
    }
    FirmwareFileInfo f = (FirmwareFileInfo) o;
    return Objects.equals(_name, f._name) && Objects.equals(_revision, f._revision) && Objects.equals(_tla, f._tla);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(_name, _revision, _tla);
  }
}
