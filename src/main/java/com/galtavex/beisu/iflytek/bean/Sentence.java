package com.galtavex.beisu.iflytek.bean;

/** One sentence of an evaluation result (Result.sentences); the app reads results as text. */
public class Sentence {
}
