package com.lanvebex.fst.migration.report;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for EntityType complex type: a routed or not migrated entity, with no content yet.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityType")
public class EntityType {

}
