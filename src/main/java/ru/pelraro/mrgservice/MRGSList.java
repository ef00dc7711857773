package ru.pelraro.mrgservice;

import java.util.ArrayList;

/**
 * A list of the service's data, as the game server sends it.
 */
public class MRGSList extends ArrayList<Object> {
}
