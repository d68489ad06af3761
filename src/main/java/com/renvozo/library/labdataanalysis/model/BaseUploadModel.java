package com.renvozo.library.labdataanalysis.model;

/**
 * The data of one lab upload; each function's subclass holds its fields, which are written out as
 * JSON (null fields included) into the collected folder.
 */
public class BaseUploadModel {
}
