/*
 * Contract for turning a data name into a file name.
 */
package com.norrono.tools;

/**
 * 文件名生成器
 */
public interface Tool_IFileNameGenerator {

    String generate(String dataName);

}
