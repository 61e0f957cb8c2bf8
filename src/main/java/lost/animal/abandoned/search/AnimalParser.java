/*
 * Contract for fetching a list of Animal entries from a URL.
 */
package lost.animal.abandoned.search;

import java.util.ArrayList;

import lost.animal.object.Animal;

public interface AnimalParser {
	ArrayList<Animal> getAnimalListXPath(String url) throws Exception;
}
