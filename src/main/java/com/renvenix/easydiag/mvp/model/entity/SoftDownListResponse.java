package com.renvenix.easydiag.mvp.model.entity;

import java.util.ArrayList;

/**
 * Response of easydiagjp.diagSoftList: the envelope with the software packages of one area as data.
 */
public class SoftDownListResponse extends BaseResponse<ArrayList<DiagSoftInfo>> {
}
